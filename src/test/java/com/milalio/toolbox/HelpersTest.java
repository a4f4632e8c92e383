/*
 * Exercises helpers from toolbox and ui.adapter in one test: a centred toast with an optional
 * icon, coloured and sized spans, relative-time and count formatters, JSON parsing, and the
 * endless pager adapter's extra loading page. Times are built from the current clock plus or minus
 * whole units, with a small margin added so that no case sits on a boundary. The pager part runs
 * through the main looper: showing the last page asks for more data, and marking the end removes
 * that page.
 */
package com.milalio.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.milalio.AppTestRunner;
import com.milalio.MYAPP;
import com.milalio.entity.Banner;
import com.milalio.ui.adapter.EndlessViewPagerAdapter;

import java.text.SimpleDateFormat;

import net.milalio.surgery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The toolbox and ui.adapter helpers that no screen's test reaches. */
@RunWith(AppTestRunner.class)
public class HelpersTest {

    /**
     * These are milliseconds, the scale of System.currentTimeMillis; DAY is 86,400,000.
     */
    private static final long MINUTE = 60_000, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

    @Test
    public void helpersDoWhatTheirCodeAndCommentsSay() throws Exception {
        // A non-zero drawable id shows the icon view with that drawable. Passing 0 below sets the
        // icon to GONE, so no empty slot is left.
        ToastTool.showMiddleToastWithIcon("已保存", R.drawable.icon);
        Toast toast = ShadowToast.getLatestToast();
        assertEquals(Gravity.CENTER, toast.getGravity());
        assertEquals("已保存", ((TextView) toast.getView().findViewById(R.id.msg)).getText().toString());
        ImageView icon = toast.getView().findViewById(R.id.icon);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals(R.drawable.icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
        ToastTool.showMiddleToastWithIcon("无图标", 0);
        assertEquals(View.GONE, ShadowToast.getLatestToast().getView().findViewById(R.id.icon).getVisibility());

        // Without a Context, size 12 becomes 36 in the span, which covers all three characters.
        // The overload that takes a Context instead multiplies by the display's scaledDensity and
        // rounds to the nearest integer by adding 0.5. A size of 0 adds no size span at all.
        SpannableStringBuilder price = TextViewUtil.append(new TextViewUtil.StyleText("￥99", 12, Color.RED));
        assertEquals(Color.RED, price.getSpans(0, 3, ForegroundColorSpan.class)[0].getForegroundColor());
        assertEquals(36, price.getSpans(0, 3, AbsoluteSizeSpan.class)[0].getSize());
        assertEquals(3, price.getSpanEnd(price.getSpans(0, 3, AbsoluteSizeSpan.class)[0]));
        float scaled = MYAPP.app.getResources().getDisplayMetrics().scaledDensity;
        SpannableStringBuilder sp = TextViewUtil.append(new TextViewUtil.StyleText("元", 12, Color.RED), MYAPP.app);
        assertEquals((int) (12 * scaled + 0.5f), sp.getSpans(0, 1, AbsoluteSizeSpan.class)[0].getSize());
        assertEquals(0, TextViewUtil.append(new TextViewUtil.StyleText("元", 0, Color.RED)).getSpans(0, 1, AbsoluteSizeSpan.class).length);

        long now = System.currentTimeMillis();
        // A time an hour in the future gets the same text as a moment ago, in both formatters.
        assertEquals("刚刚", DateStringFromNow.DateString(now + HOUR));
        // Each past case adds a margin of a second, a minute or an hour beyond whole units, so
        // truncation lands on the stated count. DateStringFromNow switches to a yyyy-MM-dd date at
        // 7 days, and calTimeDiff switches to timestampToString at 3 days.
        assertEquals("5分钟前", DateStringFromNow.DateString(now - 5 * MINUTE - 1000));
        assertEquals("3小时前", DateStringFromNow.DateString(now - 3 * HOUR - MINUTE));
        assertEquals("6天前", DateStringFromNow.DateString(now - 6 * DAY - HOUR));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(now - 7 * DAY - HOUR), DateStringFromNow.DateString(now - 7 * DAY - HOUR));
        assertEquals("刚刚", Utils.calTimeDiff(now + HOUR));
        assertEquals("5分钟前", Utils.calTimeDiff(now - 5 * MINUTE - 1000));
        assertEquals("3小时前", Utils.calTimeDiff(now - 3 * HOUR - MINUTE));
        assertEquals("昨天", Utils.calTimeDiff(now - DAY - HOUR));
        assertEquals("前天", Utils.calTimeDiff(now - 2 * DAY - HOUR));
        assertEquals(Utils.timestampToString(now - 3 * DAY - HOUR), Utils.calTimeDiff(now - 3 * DAY - HOUR));
        // calTime gives 0 for 23 hours ago, 1 for just under 7 days ago, and 7 for just over 7
        // days ago.
        assertEquals(0, Utils.calTime(now - 23 * HOUR));
        assertEquals(1, Utils.calTime(now - 7 * DAY + HOUR));
        assertEquals(7, Utils.calTime(now - 7 * DAY - HOUR));
        // getDiscount drops a zero fraction. For counts, 12345 gives 12.3K, while 9999 is left as
        // it is.
        assertEquals("8", Utils.getDiscount(8.0));
        assertEquals("8.5", Utils.getDiscount(8.5));
        assertEquals("12.3K", Utils.changeCountToK("12345"));
        assertEquals("9999", Utils.changeCountToK("9999"));

        assertEquals("预约动态", JSONUtil.fromJson("{\"title\":\"预约动态\",\"url\":\"/appointment?appointmentId=1\"}", Banner.class).getTitle());
        // An empty string parses to null rather than throwing.
        assertNull(JSONUtil.fromJson("", Banner.class));

        // The pager needs an id and a place in a live activity's content before the support
        // FragmentManager can attach its fragments.
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        ViewPager pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        int[] requests = {0};
        // Two items plus one loading page give a count of 3. requestNext only counts its calls, so
        // the test decides when the data has arrived.
        EndlessViewPagerAdapter<String> adapter = new EndlessViewPagerAdapter<String>(activity.getSupportFragmentManager(),
                pager, new String[] {"a", "b"}, R.layout.data_loading) {
            @Override
            protected void requestNext() {
                requests[0]++;
            }

            @Override
            protected Fragment getItemFragment(int position, String obj) {
                return new Fragment();
            }
        };
        pager.setAdapter(adapter);
        idle();
        assertEquals(3, adapter.getCount());
        // Moving to the loading page at index 2 triggers one request. Until
        // notifyDataRequestFinished is called, shoudRequestNext stays false, so no second request
        // starts.
        pager.setCurrentItem(2, false);
        idle();
        assertEquals(1, requests[0]);
        assertFalse(adapter.shoudRequestNext()); // a request is in flight
        assertTrue(pager.findViewById(R.id.tips) != null); // the loading page shows

        // With the end marked, finishing the request drops the loading page: the count falls to 2,
        // no further request is made, and the pager moves back to the last item at index 1.
        adapter.setEnd(true);
        adapter.notifyDataRequestFinished();
        idle();
        assertEquals(2, adapter.getCount());
        assertEquals(1, requests[0]);
        assertEquals(1, pager.getCurrentItem());
    }

    /**
     * Drains the main looper, where fragment transactions and pager updates run.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
