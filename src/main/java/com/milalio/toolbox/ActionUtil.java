/*
 * Static helpers that start screens and actions, each building an Intent with named extras.
 * startBanner is the routing path. It splits a banner's url into a lower-cased path prefix and a
 * decoded parameter map, using getParamsFromUrl and then getParamsMap. By prefix, it then hands
 * off to startWebViewActivity, startDoctorMaterial or toReserveDoctor. No state is kept between
 * calls.
 */
package com.milalio.toolbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.milalio.entity.Banner;
import com.milalio.entity.ProfileResp;
import com.milalio.ui.DoctorMaterialActivity;
import com.milalio.ui.HomeActivity;
import com.milalio.ui.ReserveDoctorActivity;
import com.milalio.ui.WebViewActivity;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 动作处理工具类
 */
public class ActionUtil {

    /**
     * Deprecated alias that forwards to dial unchanged.
     */
    @Deprecated
    public static void call(Activity act, String tel) {
        dial(act, tel);
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call. tel is
     * appended after the tel: scheme exactly as given.
     */
    public static void dial(Activity act, String tel) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
        act.startActivity(intent);
    }

    /**
     * Passes an empty title rather than null, so the "title" extra is always a string.
     */
    public static void startWebViewActivity(Context ctx, String url) {
        startWebViewActivity(ctx, url, "");
    }

    /**
     * url may be null when startBanner finds no url parameter, and it is passed on as is.
     */
    public static void startWebViewActivity(Context ctx, String url, String title) {
        Intent intent = new Intent(ctx, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        ctx.startActivity(intent);
    }

    /**
     * With CLEAR_TOP, an existing HomeActivity in the task is brought forward and the activities
     * above it are removed; index travels as an int extra.
     */
    public static void startHomeActivity(Context ctx, int index) {
        Intent intent = new Intent(ctx, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("index", index);
        ctx.startActivity(intent);
    }
    public static void startDoctorMaterial(Context ctx, int id) {
        Intent intent = new Intent(ctx, DoctorMaterialActivity.class);
        intent.putExtra("id", id);
        // Android requires NEW_TASK when an activity is started from a Context that is not an
        // Activity, such as the application context, so the flag is added only in that case.
        if (!(ctx instanceof Activity)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    /**
     * Sends the profile under the "ProfileResp" key (startBanner passes null), with type and
     * appointmentId as int extras.
     */
    public static void toReserveDoctor(Context context, ProfileResp profileResp, int type ,int appointmentId) {
        Intent intent = new Intent(context, ReserveDoctorActivity.class);
        intent.putExtra("ProfileResp",profileResp);
        intent.putExtra("type",type);
        intent.putExtra("appointmentId",appointmentId);
        context.startActivity(intent);
    }

    public static void startBanner(Context context, Banner banner) {
        // getUrl must not be null. The prefix checks work on the lower-cased url; the parameters
        // keep their case, except for their keys.
        String url = banner.getUrl().toLowerCase();
        Map<String, String> map = getParamsMap(getParamsFromUrl(banner.getUrl()));
        // E.g. "/doctor/senior?userId=12" matches the second branch, and its key becomes "userid",
        // giving startDoctorMaterial(context, 12). A url matching none of the prefixes starts
        // nothing.
        if (url.startsWith("/link")) {
            startWebViewActivity(context, map.get("url"), banner.getTitle());
        } else if (url.startsWith("/doctor/senior")) {
            // parseInt throws NumberFormatException when userid is absent (null) or not numeric,
            // and nothing here catches it.
            startDoctorMaterial(context, Integer.parseInt(map.get("userid")));
        } else if (url.startsWith("/appointment")) {
            // Opens the reserve screen in its detail mode with no profile, only the appointment
            // id. A missing or non-numeric appointmentid throws as above.
            toReserveDoctor(context, null, ReserveDoctorActivity.FROM_RESERVE_DETAIL, Integer.parseInt(map.get("appointmentid")));
        }
    }

    /**
     * Returns "" for null or empty input. getParamsMap turns that into an empty map, because ""
     * splits into one part with no =.
     */
    protected static String getParamsFromUrl(String url){
        if (TextUtils.isEmpty(url)) {
            return "";
        } else {
            // Still encoded: getParamsMap decodes each value once the query is split. With no ? the
            // whole url is returned.
            return url.substring(url.indexOf("?") + 1);
        }
    }

    protected static Map<String, String> getParamsMap(String params) {
        Map<String, String> map = new HashMap<>();
        // split takes a regex, but & has no special meaning there, so it splits literally;
        // trailing empty parts are dropped.
        String[] parts = params.split("&");
        for (int i = 0; i < parts.length; i++) {
            // Parts without = or with nothing after it are skipped, splitting happens at the first
            // =, and a repeated key keeps its last value. E.g. "a=1&b=&c" gives {a=1}. Keys are
            // lower-cased and values decoded.
            int ind = parts[i].indexOf("=");
            if (ind != -1 && ind != parts[i].length() - 1) {
                // URLDecoder.decode(String) uses the platform default charset and turns + into a
                // space. A malformed % escape throws IllegalArgumentException out through
                // startBanner.
                map.put(parts[i].substring(0, ind).toLowerCase(), URLDecoder.decode(parts[i].substring(ind + 1)));
            }
        }
        return map;
    }
}
