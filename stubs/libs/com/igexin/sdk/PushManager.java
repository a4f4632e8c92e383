/*
 * Stand-in for the GeTui (igexin) push SDK's PushManager, written from the app's calls:
 * PushManager.getInstance().initialize(Context), getClientid(Context) and
 * sendFeedbackMessage(Context, taskid, messageid, actionId). No push service or network: the
 * client id is a random UUID made once per install and kept in SharedPreferences, and feedback
 * receipts are recorded there (and logged).
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class PushManager {

    private static final String PREFS = "igexin_push_standin";
    private static PushManager instance;

    private PushManager() {
    }

    public static synchronized PushManager getInstance() {
        if (instance == null) instance = new PushManager();
        return instance;
    }

    public void initialize(Context context) {
        Log.i("PushManager", "initialized, clientid " + getClientid(context));
    }

    public synchronized String getClientid(Context context) {
        SharedPreferences sp = prefs(context);
        String id = sp.getString("clientid", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("clientid", id).apply();
        }
        return id;
    }

    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionId) {
        String receipt = taskid + "|" + messageid + "|" + actionId + "|" + System.currentTimeMillis();
        prefs(context).edit().putString("feedback_" + taskid + "_" + messageid, receipt).apply();
        Log.i("PushManager", "feedback " + receipt);
        return true;
    }

    private static SharedPreferences prefs(Context context) {
        Context app = context.getApplicationContext();
        return (app != null ? app : context).getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
