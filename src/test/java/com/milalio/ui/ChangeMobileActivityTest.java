/*
 * Runs ChangeMobileActivity against the test server as a logged-in senior. The two empty-field
 * toasts come first, then a code request whose countdown is read from the button, then a commit
 * with the code the server printed. The code is found with a regex in the server's standard-output
 * log, captured by Jobs.serverLog.
 */
package com.milalio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.milalio.AppTestRunner;
import com.milalio.Jobs;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.milalio.surgery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class ChangeMobileActivityTest {

    /**
     * This number goes into the new-mobile field and is matched in the server's verify-code line.
     */
    private static final String NEW_PHONE = "13700000009";

    @Test
    public void getsACodeWithACountdownThenBindsWithIt() {
        Jobs.login(Jobs.SENIOR);
        // The current number arrives as the "mobile" extra and must appear in old_mobile.
        Intent intent = new Intent().putExtra("mobile", Jobs.SENIOR);
        ChangeMobileActivity activity = Robolectric.buildActivity(ChangeMobileActivity.class, intent).setup().get();
        assertEquals(Jobs.SENIOR, ((TextView) activity.findViewById(R.id.old_mobile)).getText().toString());
        TextView getCode = (TextView) activity.findViewById(R.id.get_code);
        getCode.performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.new_mobile)).setText(NEW_PHONE);
        activity.findViewById(R.id.commit).performClick();
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());

        // The button being disabled marks the reply's arrival, when the countdown starts at 60
        // seconds.
        String log = Jobs.serverLog(requests -> {
            getCode.performClick();
            Jobs.waitFor(() -> !getCode.isEnabled());
        });
        assertEquals("60s后重新发送", getCode.getText().toString());
        // idleFor advances the looper's clock, so after 30 seconds the label reads 30s. After 31
        // more seconds, one past zero, the button is enabled again and its first label is back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("30s后重新发送", getCode.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(getCode.isEnabled());
        assertEquals("获取验证码", getCode.getText().toString());

        // The log line gives the code for exactly this number, and group 1 holds its digits.
        Matcher code = Pattern.compile("verify code for " + NEW_PHONE + ": (\\d+)").matcher(log);
        assertTrue(code.find());
        ((EditText) activity.findViewById(R.id.sms_code)).setText(code.group(1));
        activity.findViewById(R.id.commit).performClick();
        // The activity finishes once binding succeeds, and only then is the success toast checked.
        Jobs.waitFor(activity::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
    }
}
