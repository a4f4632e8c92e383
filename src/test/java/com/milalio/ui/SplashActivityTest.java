/*
 * Runs the splash for 2100 ms of main-looper time, long enough for it to start HomeActivity. It
 * then checks that HomeActivity, with nobody logged in, sends the user to LoginActivity.
 */
package com.milalio.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.milalio.AppTestRunner;
import com.milalio.MYAPP;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class SplashActivityTest {

    @Test
    public void fadesInThenOpensHomeWhichSendsNobodyToLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());

        // create() alone is enough for HomeActivity to see no login user and start LoginActivity.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).create().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, MYAPP.app.getLoginUser());
    }
}
