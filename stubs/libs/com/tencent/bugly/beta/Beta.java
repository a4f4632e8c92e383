package com.tencent.bugly.beta;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for the upgrade service: it keeps the activities an upgrade dialog may show over,
 * and never finds an upgrade, since its server can't be reached from here.
 */
public class Beta {

    public static List<Class<? extends Activity>> canShowUpgradeActs = new ArrayList<>();

    public static void init(Context context, boolean isDebug) {
    }
}
