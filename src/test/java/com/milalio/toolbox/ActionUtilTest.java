package com.milalio.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.milalio.AppTestRunner;
import com.milalio.entity.Banner;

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
        assertEquals(1003, route("/Doctor/Senior?UserId=1003").getIntExtra("id", 0));

        // Empty and bare parameters are skipped; a repeated one keeps its last value.
        assertEquals(7, route("/appointment?appointmentId=&flag&appointmentId=7").getIntExtra("appointmentId", 0));

        // The value is decoded and split at its first =.
        assertEquals("http://a.example/p?q=x=y", route("/link?url=http%3A%2F%2Fa.example%2Fp%3Fq%3Dx%3Dy").getStringExtra("url"));
        // The target keeps its case and its own query.
        assertEquals("http://a.example/Page?q=1&Id=Ab", route("/link?url=http%3A%2F%2Fa.example%2FPage%3Fq%3D1%26Id%3DAb&x=1").getStringExtra("url"));

        assertNull(route("/news?id=1"));
        assertEquals("", ActionUtil.getParamsFromUrl(null));
    }
}
