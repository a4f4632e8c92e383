/*
 * Checks the reaction to connectivity broadcasts. When the active network reports disconnected,
 * LoginActivity shows its popup, and a tap on the popup opens SetNetWorkActivity. When a connected
 * network is reported again, the popup is hidden.
 */
package com.milalio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.milalio.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(AppTestRunner.class)
public class NoNetworkTest {

    /**
     * Replaces the active network with a wifi network in the given state, sends
     * BaseActivity.ACTION, and drains the looper, so the activity has reacted before the caller
     * checks.
     */
    private static void setConnected(Application app, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected));
        // Changing the shadow alone sends no broadcast, so the activity learns of the change only
        // through this one.
        app.sendBroadcast(new Intent(BaseActivity.ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void droppedConnectivityShowsThePopupWhoseTapOpensNetworkSettings() {
        Application app = RuntimeEnvironment.getApplication();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        setConnected(app, false);
        assertTrue(activity.popupWindow.isShowing());
        // Clicking the popup's content view acts as the tap, and the activity it starts is read
        // from this activity's shadow.
        activity.popupWindow.getContentView().performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetNetWorkActivity.class.getName(), settings.getComponent().getClassName());

        setConnected(app, true);
        assertFalse(activity.popupWindow.isShowing());
    }
}
