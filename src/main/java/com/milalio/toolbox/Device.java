/*
 * Gives one lazily created instance holding the phone's IMEI, read once from the application
 * context. It also offers static helpers that read the channel from the manifest meta-data and
 * check whether a network is connected.
 */
package com.milalio.toolbox;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.milalio.MYAPP;

import net.milalio.milalio.common.Constants;

public class Device {

    /**
     * Built on the first getInstance and reused after that, so mIMEI is read only once per
     * process.
     */
    private static Device instance;

    /**
     * The phone's IMEI, or "" when it may not be read.
     */
    public String mIMEI = "";

    private Device(Context context) {
        try {
            // Without the phone-state permission getDeviceId throws SecurityException; it is
            // caught and mIMEI stays "".
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            if (imei != null) {
                mIMEI = imei;
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public static Device getInstance() {
        if (instance == null) {
            // Uses MYAPP.app, so the application object must be set before the first call.
            instance = new Device(MYAPP.app);
        }
        return instance;
    }

    /**
     * The channel named by the manifest's meta-data Constants.CONFIG_CHANNEL, or "" without one.
     */
    public static String get_Channel_ID(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(Constants.CONFIG_CHANNEL) != null) {
                // String.valueOf turns a non-string value into text; for example a numeric
                // meta-data value 100 becomes "100".
                return String.valueOf(info.metaData.get(Constants.CONFIG_CHANNEL));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // False both when there is no active network and when the active one is not yet connected.
        return info != null && info.isConnected();
    }
}
