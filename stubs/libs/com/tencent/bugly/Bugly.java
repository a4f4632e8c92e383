package com.tencent.bugly;

import android.content.Context;

/**
 * Plain stand-in for the crash-report and upgrade service's entry point. The served AAR
 * (crashreport_upgrade 1.3.5) fails the JVM's bytecode verifier under Robolectric, and its service
 * can't be reached from here, so nothing is reported.
 */
public class Bugly {

    public static void init(Context context, String appId, boolean isDebug) {
    }
}
