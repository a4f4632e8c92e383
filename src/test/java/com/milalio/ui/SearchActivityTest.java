/*
 * Tests SearchActivity's IME search action. A keyword made only of spaces is refused with a toast,
 * and a section name lists the seniors in that section, whose first row is checked by name.
 */
package com.milalio.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.milalio.AppTestRunner;
import com.milalio.Jobs;

import net.milalio.surgery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class SearchActivityTest {

    @Test
    public void imeSearchListsMatchingSeniorsAndRefusesABlankKeyword() {
        Jobs.login(Jobs.JUNIOR);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EditText edit = (EditText) activity.findViewById(R.id.search_edit);
        XRecyclerView list = (XRecyclerView) activity.findViewById(R.id.reserve_recyclerview);

        // A keyword of only spaces counts as blank, so the keyword is judged after trimming.
        edit.setText("   ");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("关键字不能为空", ShadowToast.getTextOfLatestToast());

        // The section 骨科 holds four seniors; the footer row follows them.
        edit.setText("骨科");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The adapter's count includes the footer row, hence the minus one; waiting on the count
        // covers the asynchronous search reply.
        Jobs.waitFor(() -> list.getAdapter().getItemCount() - 1 == 4);
        TextView first = (TextView) list.getChildAt(0).findViewById(R.id.name);
        assertEquals("陈丽华", first.getText().toString());
    }
}
