/*
 * Opens DoctorMaterialActivity the way the app does, through ActionUtil.startDoctorMaterial, and
 * checks what it shows for a senior's id and for a junior's. Loading is asynchronous, so each
 * check first waits for a sign that the reply has been rendered.
 */
package com.milalio.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.milalio.AppTestRunner;
import com.milalio.Jobs;
import com.milalio.toolbox.ActionUtil;

import net.milalio.surgery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class DoctorMaterialActivityTest {

    private static String text(DoctorMaterialActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The activity is started from the application context, so its intent is read from the
     * application's shadow and then used to build the activity.
     */
    private static DoctorMaterialActivity open(int id) {
        ActionUtil.startDoctorMaterial(RuntimeEnvironment.getApplication(), id);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(DoctorMaterialActivity.class, intent).setup().get();
    }

    @Test
    public void showsASeniorsProfileByIdAndTheEmptyViewForNoSenior() {
        Jobs.login(Jobs.JUNIOR);
        DoctorMaterialActivity a = open(1003);
        // skills fills only once the reply is shown, so a non-empty value marks the point where
        // every field can be read.
        Jobs.waitFor(() -> text(a, R.id.skills).length() > 0);
        assertEquals("刘志强", text(a, R.id.name));
        assertEquals("北京市第三医院", text(a, R.id.hospital));
        assertEquals("脑肿瘤、脑血管病手术", text(a, R.id.skills));
        assertEquals("神经外科带头人,擅长复杂颅底手术", text(a, R.id.recommend_reason));
        // The treatment addresses are joined with a line break, and the fees list each type with
        // its amount, separated by two spaces.
        assertEquals("北京市第三医院\n北京市第三医院西院", text(a, R.id.treat_address));
        assertEquals("面诊 ￥1000.0  检查 ￥400.0  入院 ￥2000.0", text(a, R.id.doctor_money));

        // A junior's id is no senior's: the server refuses and the empty view shows.
        DoctorMaterialActivity none = open(2001);
        // Both conditions are needed: the empty view must be visible and the loading view gone, or
        // the check could pass while loading still shows.
        Jobs.waitFor(() -> none.findViewById(R.id.jx_empty_view).getVisibility() == View.VISIBLE
                && none.findViewById(R.id.jx_loading_view).getVisibility() != View.VISIBLE);
        assertEquals("", text(none, R.id.skills));
    }
}
