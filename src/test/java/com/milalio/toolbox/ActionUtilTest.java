package com.milalio.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.milalio.AppTestRunner;
import com.milalio.entity.Banner;
import com.milalio.ui.DoctorMaterialActivity;
import com.milalio.ui.ReserveDoctorActivity;
import com.milalio.ui.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class ActionUtilTest {

    /**
     * Follows a banner from an activity, as the home fragments do.
     */
    private static Intent route(String url) {
        Activity host = Robolectric.buildActivity(Activity.class).get();
        ActionUtil.startBanner(host, new Gson().fromJson("{\"title\":\"标题\",\"url\":\"" + url + "\"}", Banner.class));
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void bannerRoutesReadTheirParametersWhateverTheCase() {
        Intent doctor = route("/Doctor/Senior?UserId=1003");
        assertEquals(DoctorMaterialActivity.class.getName(), doctor.getComponent().getClassName());
        assertEquals(1003, doctor.getIntExtra("id", 0));

        // Empty and bare parameters are skipped; a repeated one keeps its last value.
        Intent detail = route("/appointment?appointmentId=&flag&appointmentId=7");
        assertEquals(ReserveDoctorActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(ReserveDoctorActivity.FROM_RESERVE_DETAIL, detail.getIntExtra("type", -1));
        assertEquals(7, detail.getIntExtra("appointmentId", 0));

        // The value is decoded and split at its first =.
        Intent link = route("/link?url=http%3A%2F%2Fa.example%2Fp%3Fq%3Dx%3Dy");
        assertEquals(WebViewActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("http://a.example/p?q=x=y", link.getStringExtra("url"));
        assertEquals("标题", link.getStringExtra("title"));

        assertNull(route("/news?id=1"));
        assertEquals("", ActionUtil.getParamsFromUrl(null));
    }
}
