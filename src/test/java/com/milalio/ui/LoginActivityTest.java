/*
 * Fills in LoginActivity's fields and presses login, checking each refusal by its toast and a good
 * login by the stored user and session. After success, the Home intent it started is built twice:
 * once for the senior, and again after a junior logs in. This checks that the first fragment
 * follows the logged-in user's type.
 */
package com.milalio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.milalio.AppTestRunner;
import com.milalio.Jobs;
import com.milalio.MYAPP;
import com.milalio.ui.fragment.BigDoctorHomeFragment;
import com.milalio.ui.fragment.SmallDoctorHomeFragment;

import net.milalio.surgery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class LoginActivityTest {

    /**
     * Returns the toast the attempt produced, or null when the activity finished without one.
     * Resetting toasts first keeps an earlier attempt's message from ending the wait.
     */
    private static String tryLogin(LoginActivity activity, String phone, String password) {
        ((EditText) activity.findViewById(R.id.phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        ShadowToast.reset();
        activity.findViewById(R.id.login).performClick();
        Jobs.waitFor(() -> ShadowToast.getTextOfLatestToast() != null || activity.isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void logsInAndOpensHomeWithTheTabsOfTheUsersType() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("手机号不能为空", tryLogin(activity, "", Jobs.PASSWORD));
        assertEquals("密码不能为空", tryLogin(activity, Jobs.SENIOR, ""));
        assertEquals("手机号或密码错误", tryLogin(activity, Jobs.SENIOR, "654321"));
        // A refused login stores no user.
        assertNull(MYAPP.app.getLoginUser());

        assertNull(tryLogin(activity, Jobs.SENIOR, Jobs.PASSWORD));
        assertEquals(1001, MYAPP.app.getLoginUser().getUserId());
        // The session from the login reply must also be copied to MYAPP.app.sess.
        assertEquals(MYAPP.app.getLoginUser().getSess(), MYAPP.app.sess);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        HomeActivity senior = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        assertTrue(senior.getSupportFragmentManager().getFragments().get(0) instanceof BigDoctorHomeFragment);

        // The same intent is reused, so the different first fragment can only come from the user
        // logged in when setup runs.
        Jobs.login(Jobs.JUNIOR);
        HomeActivity junior = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        assertTrue(junior.getSupportFragmentManager().getFragments().get(0) instanceof SmallDoctorHomeFragment);
    }
}
