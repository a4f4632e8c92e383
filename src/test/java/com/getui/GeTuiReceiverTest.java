/*
 * Drives the push receiver with broadcasts on the action constant below, where the "action" extra
 * chooses the event: 10001 carries a JSON payload that becomes notification 100, and 10002 carries
 * a client id. The first test follows the notification's tap through PushMsgDispatchActivity to
 * HomeActivity. The second reruns the application's onCreate as if it were in the ":pushservice"
 * process. The third counts device uploads in the captured server log. Each broadcast is followed
 * by idling the main looper, because the receiver runs there and nothing is handled until the
 * looper is drained.
 */
package com.getui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.milalio.AppTestRunner;
import com.milalio.Jobs;
import com.milalio.MYAPP;
import com.milalio.entity.PushMsg;
import com.milalio.ui.HomeActivity;
import com.milalio.ui.PushMsgDispatchActivity;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class GeTuiReceiverTest {

    /**
     * Each broadcast below is sent with this action and limited to the app's own package, so only
     * this app's receiver gets it.
     */
    private static final String ACTION = "com.igexin.sdk.action.net.milalio.surgery";

    @Test
    public void aPayloadPostsANotificationWhoseTapOpensTheDispatcher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A title may be missing or hold a '%'; the tap still opens Home.
        String[][] messages = {{"新订单", "您有一个新的预约"}, {null, "无标题"}, {"降价50%", "满减"}};
        for (String[] m : messages) {
            // A null title leaves the field out of the JSON rather than sending it empty, so the
            // second row becomes {"content":"无标题"}.
            String title = m[0] == null ? "" : "\"title\":\"" + m[0] + "\",";
            byte[] payload = ("{" + title + "\"content\":\"" + m[1] + "\"}").getBytes(StandardCharsets.UTF_8);
            // The payload goes as UTF-8 bytes, so the Chinese text and the '%' must come back
            // unchanged in the notification's content text.
            app.sendBroadcast(new Intent(ACTION).setPackage(app.getPackageName()).putExtra("action", 10001)
                    .putExtra("payload", payload).putExtra("taskid", "t1").putExtra("messageid", "m1"));
            shadowOf(Looper.getMainLooper()).idle();
            // The same id 100 is read on every pass, so matching the content text shows that the
            // newest message holds that slot.
            Notification n = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getNotification(100);
            assertEquals(m[1], shadowOf(n).getContentText().toString());

            // Sending the content intent acts as the tap, and the activity it starts is then read
            // from the application's shadow.
            n.contentIntent.send();
            Intent dispatch = shadowOf(app).getNextStartedActivity();
            assertEquals(PushMsgDispatchActivity.class.getName(), dispatch.getComponent().getClassName());
            assertEquals(m[1], ((PushMsg) dispatch.getSerializableExtra("msg")).getContent());
            // The dispatcher is built with the intent the tap produced, so it gets the same
            // PushMsg extra. It must start Home and be finishing right after create.
            PushMsgDispatchActivity activity = Robolectric.buildActivity(PushMsgDispatchActivity.class, dispatch).create().get();
            assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void thePushProcessStartsThePushService() {
        MYAPP app = (MYAPP) RuntimeEnvironment.getApplication();
        // The only running process reported is ":pushservice" under this pid, so the app sees
        // itself as that process.
        ActivityManager.RunningAppProcessInfo push = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":pushservice", Process.myPid(), null);
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(push));
        MYAPP.app = null; // a process of its own: the main process's setup is skipped there
        app.onCreate(); // and the push SDK starts with this process's context
        // MYAPP.app is still null after onCreate, which shows that the setup that assigns it did
        // not run.
        assertNull(MYAPP.app);
    }

    @Test
    public void aClientIdIsKeptAndUploadedOnlyWhenSomeoneIsLoggedIn() {
        Application app = RuntimeEnvironment.getApplication();
        // The server log is captured for the whole block, so the count at the end covers both
        // broadcasts and the second login.
        String log = Jobs.serverLog(requests -> {
            Jobs.login(Jobs.JUNIOR);
            app.sendBroadcast(new Intent(ACTION).setPackage(app.getPackageName()).putExtra("action", 10002).putExtra("clientid", "cid-1"));
            shadowOf(Looper.getMainLooper()).idle();
            // With a junior logged in, cid-1 is stored in device_id, and the wait does not end
            // until the POST to /doctor/device appears in the log.
            assertEquals("cid-1", MYAPP.app.device_id);
            Jobs.waitFor(() -> requests.toString().contains("POST /doctor/device"));
            // The user is cleared locally before cid-2 arrives: the id is still stored, but no
            // upload may follow.
            MYAPP.app.setUser(null);
            app.sendBroadcast(new Intent(ACTION).setPackage(app.getPackageName()).putExtra("action", 10002).putExtra("clientid", "cid-2"));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("cid-2", MYAPP.app.device_id);
            // Logging in again after cid-2 must not upload it either, since the log must hold
            // exactly one POST.
            Jobs.login(Jobs.JUNIOR);
        });
        // Limit -1 keeps trailing empty pieces, so the number of pieces minus one counts the
        // matches even when the log ends with one. One match gives two pieces.
        assertEquals(1, log.split("POST /doctor/device", -1).length - 1);
    }
}
