package com.milalio.ui;

import android.app.Activity;
import android.os.Bundle;

import com.milalio.entity.PushMsg;
import com.milalio.toolbox.ActionUtil;
import com.milalio.toolbox.logger.JXLog;

/**
 * Opened by a push notification with the PushMsg extra "msg". It opens the home screen, which
 * sends users who are not logged in to the login screen, and closes itself.
 */
public class PushMsgDispatchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushMsg msg = (PushMsg) getIntent().getSerializableExtra("msg");
        if (msg != null) {
            JXLog.d("push message %s: %s", (Object) msg.getTitle(), msg.getContent());
        }
        ActionUtil.startHomeActivity(this, 0);
        finish();
    }
}
