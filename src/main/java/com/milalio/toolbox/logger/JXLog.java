package com.milalio.toolbox.logger;

import android.util.Log;

/**
 * The app's log. A message takes args the way String.format does; without args it is written as
 * it is.
 */
public final class JXLog {

    private static String tag = "JXLog";
    private static final Settings settings = new Settings();

    public static Settings init(String tag) {
        JXLog.tag = tag;
        return settings;
    }

    public static void d(String msg, Object... args) {
        log(Log.DEBUG, tag, msg, args);
    }

    public static void d(String tag, String msg, Object... args) {
        log(Log.DEBUG, tag, msg, args);
    }

    public static void e(String msg, Object... args) {
        log(Log.ERROR, tag, msg, args);
    }

    public static void e(String tag, String msg, Object... args) {
        log(Log.ERROR, tag, msg, args);
    }

    private static void log(int priority, String tag, String msg, Object... args) {
        StringBuilder line = new StringBuilder();
        if (settings.showThreadInfo) {
            line.append('[').append(Thread.currentThread().getName()).append("] ");
        }
        // Frame 0 is getStackTrace, 1 this method, 2 d or e, 3 their caller.
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        for (int i = 3; i < 3 + settings.methodCount && i < trace.length; i++) {
            line.append(trace[i].getClassName()).append('.').append(trace[i].getMethodName()).append(' ');
        }
        line.append(args.length == 0 ? msg : String.format(msg, args));
        Log.println(priority, tag, line.toString());
    }
}
