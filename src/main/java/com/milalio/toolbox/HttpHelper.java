/*
 * Builds the parameter maps sent with requests. getGetParams starts a fresh map holding the
 * current session from MYAPP.app. getPostParams extends that map with platform, model, OS release,
 * channel, app version and device id. Both read MYAPP.app on every call, so it must be set before
 * any map is built.
 */
package com.milalio.toolbox;

import android.content.pm.PackageManager;
import android.os.Build;

import com.milalio.MYAPP;

import java.util.HashMap;
import java.util.Map;

public class HttpHelper {

    /**
     * Static, although the accessors are instance methods: setting it through any HttpHelper
     * changes it for all of them.
     */
    static String mClientId = "YOUR_CLIENT_ID";

    public String getmClientId() {
        return mClientId;
    }

    public void setmClientId(String mClientId) {
        HttpHelper.mClientId = mClientId;
    }


    public static Map<String, String> getPostParams() {
        Map<String , String > params = getGetParams();
        try {
            params.put("sys_p", "a");
            params.put("sys_m", Build.MODEL);
            params.put("sys_v", Build.VERSION.RELEASE);
            params.put("cli_c", Device.get_Channel_ID(MYAPP.app));  //渠道id
            // If the package lookup fails, the catch returns the map as filled so far: cli_v and
            // sys_d are absent, but the session and earlier fields remain.
            params.put("cli_v", MYAPP.app.getPackageManager().getPackageInfo(MYAPP.app.getPackageName(), 0).versionName);
            params.put("sys_d", MYAPP.app.device_id);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return params;
    }

    public static Map<String, String> getGetParams() {
        Map<String, String> map = new HashMap<>();
        map.put("sess", MYAPP.app.sess);
        return map;
    }
}
