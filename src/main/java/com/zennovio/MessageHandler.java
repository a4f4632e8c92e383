/*
 * Handler that maps message codes to LoopView actions: 1000 redraws, 2000 runs
 * LoopView.smoothScroll, 3000 calls itemSelected.
 */
package com.zennovio;

import android.os.Handler;
import android.os.Message;

/**
 * @description: 消息handler
 */
final class MessageHandler extends Handler {
    final LoopView loopview;

    MessageHandler(LoopView loopview) {
        this.loopview = loopview;
    }

    public final void handleMessage(Message msg) {
        // Checked on its own, so only 2000 and 3000 exclude each other.
        if (msg.what == 1000) {
            loopview.invalidate();
        }
        if (msg.what == 2000)
            LoopView.smoothScroll(loopview);
        else if (msg.what == 3000)
            loopview.itemSelected();
        super.handleMessage(msg);
    }
}
