/*
 * Checks how the app reacts when the server answers with errcode 3. With the session ended on the
 * server, submitting a password change makes the app clear its login user and session and start
 * LoginActivity.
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

import net.milalio.surgery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class SessionExpiryTest {

    @Test
    public void aReplyWithErrcode3ClearsTheUserAndOpensLogin() {
        Jobs.login(Jobs.SENIOR);
        Jobs.endSession();
        ModifyPwdActivity activity = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.old_pwd)).setText(Jobs.PASSWORD);
        ((EditText) activity.findViewById(R.id.new_pwd)).setText("abc123");
        ((EditText) activity.findViewById(R.id.new_pwd_again)).setText("abc123");
        activity.findViewById(R.id.commit).performClick();

        Intent[] started = new Intent[1];
        // getNextStartedActivity consumes the intent, so the one-element array keeps the first
        // non-null one the wait sees.
        Jobs.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Intent login = started[0];
        assertNull(MYAPP.app.getLoginUser());
        assertEquals("", MYAPP.app.sess);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is started from the application, and a start from outside an activity
        // needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
