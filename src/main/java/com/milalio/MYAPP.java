/*
 * Application subclass that keeps app-wide state behind the static app: the web service, the
 * logged-in user with its sess and userId, and the push device_id. onCreate sets things up only in
 * the main process: it builds the Wasp service, restores the saved user from preferences and
 * applies it through setUser, while other processes only start the push SDK. setUser is the one
 * entry for login state: it persists the user and refreshes sess and userId, and a null user
 * clears them. JXGsonParser decodes every reply and, on errcode 3, calls setUser(null) and opens
 * LoginActivity.
 */
package com.milalio;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.igexin.sdk.PushManager;
import com.milalio.entity.LoginResp;
import com.milalio.net.WebService;
import com.milalio.toolbox.BeanUtil;
import com.milalio.toolbox.Utils;
import com.milalio.toolbox.logger.JXLog;
import com.milalio.ui.HomeActivity;
import com.milalio.ui.LoginActivity;
import com.orhanobut.wasp.Wasp;
import com.orhanobut.wasp.WaspOkHttpStack;
import com.orhanobut.wasp.parsers.Parser;
import com.orhanobut.wasp.utils.LogLevel;
import com.orhanobut.wasp.utils.NetworkMode;
import com.squareup.okhttp.OkHttpClient;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义的application
 */
public class MYAPP extends MultiDexApplication {
    /**
     * Assigned only in the main process's onCreate, so it stays null in the app's other processes.
     */
    public static MYAPP app;
    /**
     * Title bar height in pixels, converted from 47dp at startup; it is 0 before that and in other
     * processes.
     */
    public static int TTITLEBARHEIGHT = 0;
    public static String IP = "https://api.example"; // 接口前缀
    private WebService service;
    private LoginResp user;
    /**
     * 0 before any setUser call, the user's id while logged in, and -1 after logout.
     */
    public int userId = 0;
    public String sess = null;
    /**
     * Filled by GeTuiReceiver with the push client id and cleared on logout; BaseRequest sends it
     * as sys_d.
     */
    public String device_id = "";

    public WebService getService() {
        return service;
    }

    public LoginResp getLoginUser() {
        return user;
    }

    public void setUser(LoginResp user) {
        this.user = user;
        saveUser(user);
        // After logout, requests carry an empty sess and an empty sys_d, since device_id is also
        // dropped, until GeTuiReceiver delivers a new client id.
        if (user == null) {
            this.sess = "";
            userId = -1;
            device_id = "";
        } else {
            this.sess = user.getSess();
            userId = user.getUserId();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getCurProcessName returns an empty string when no process matches, which sends the call
        // into the push branch.
        if (getCurProcessName(this).equals(this.getPackageName())) {//仅在主进程中初始化
            JXLog.e(">>>>>>" + getCurProcessName(this));
            long m = System.currentTimeMillis();
            app = this;
            TTITLEBARHEIGHT = Utils.dip2px(app, 47);
            Beta.canShowUpgradeActs.add(HomeActivity.class);
            Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
            Beta.init(getApplicationContext(), true);
            JXLog.e("onCreate time 111: " + (System.currentTimeMillis() - m));
            initWebService();
            JXLog.e("onCreate time 222: " + (System.currentTimeMillis() - m));
            // loadUser may return null; setUser then saves that null back, which removes the
            // stored entry and sets sess to "" and userId to -1.
            user = loadUser();//初始化用户信息
            setUser(user);
            JXLog.e("onCreate time 333: " + (System.currentTimeMillis() - m));
            initLog();//初始化本地日志配置
            JXLog.e("onCreate time 444: " + (System.currentTimeMillis() - m));
        } else {
            //启动个推，后台进程
            PushManager.getInstance().initialize(this);
        }
    }

    /**
     * Walks the running app processes for the one whose pid matches this process and returns its
     * name, or "" when none matches.
     */
    private String getCurProcessName(Context context) {

        int pid = android.os.Process.myPid();

        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {

            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return "";
    }

    /**
     * True on API level 19 (KITKAT) and above.
     */
    public static boolean getIsCJ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    private void initLog() {
        JXLog.init("MYAPP").hideThreadInfo().setMethodCount(1);
    }

    /**
     * Every service call uses a 30 s connect timeout and form-urlencoded bodies, and goes through
     * JXGsonParser. The setting milalio.server, when given, replaces IP.
     */
    private void initWebService() {
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(30, TimeUnit.SECONDS);
        // Wasp builds a WebService implementation over the OkHttp stack, with logging off and live
        // network mode.
        service = new Wasp.Builder(this).setEndpoint(System.getProperty("milalio.server", IP)).setLogLevel(LogLevel.NONE)
                .setWaspHttpStack(new WaspOkHttpStack(client))
                .setNetworkMode(NetworkMode.LIVE)
                .setParser(new JXGsonParser()).build().create(WebService.class);
    }

    /**
     * Inner rather than static so that fromBody can reach MYAPP.this.setUser.
     */
    public class JXGsonParser implements Parser {

        private final Gson gson;
        private static final String CONTENT_TYPE = "application/x-www-form-urlencoded";

        public JXGsonParser() {
            // Date fields in replies are read in the pattern yyyy-MM-dd HH:mm:ss.
            this(new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create());
        }

        public JXGsonParser(Gson gson) {
            this.gson = gson;
        }

        @Override
        public <T> T fromBody(String str, Type type) throws IOException {
            // A null or empty body fails here, before the try, so the logging in finally does not
            // run for it.
            if (TextUtils.isEmpty(str)) {
                JXLog.e("JXGsonParser error : content " + str);
                throw new IOException("数据解析错误");
            }
            try {
                JSONObject json = new JSONObject(str);
                // optInt gives 0 when errcode is missing, so only an explicit 3 logs out. The body
                // is still parsed and returned afterwards.
                if (json.optInt("errcode") == 3) {
                    // 未登录，清除用户并跳转到登录界面
                    MYAPP.this.setUser(null);
                    // If errmsg is absent, getString throws after the user is already cleared, and
                    // the catch reports IOException without opening the login screen.
                    gotoRelogin(json.getString("errmsg"));
                }
                return gson.fromJson(str, type);
            } catch (Exception e) {
                JXLog.e(e.getMessage() + ">>>>>JXGsonParser error : content " + str);
                e.printStackTrace();
                throw new IOException("数据解析错误");
            } finally {
                // Logs the body indented by two spaces; a body that is not a JSON object only
                // prints the JSONException.
                try {
                    JXLog.e(new JSONObject(str).toString(2));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public Map<String, String> toBody(Object object) {
            Map<String, String> hashMap;
            if (object instanceof Map) {
                hashMap = (Map<String, String>) object;
            } else {
                hashMap = BeanUtil.bean2Map(object);
            }
            return hashMap;
        }

        @Override
        public String getSupportedContentType() {
            return CONTENT_TYPE;
        }
    }

    /**
     * Reverses saveUser: it Base64-decodes the "user" preference and reads it as LoginResp JSON. A
     * JsonSyntaxException is printed and yields null.
     */
    private LoginResp loadUser() {
        Gson gson = new Gson();
        LoginResp mLoginResp = null;
        try {
            String mLoginRespStr = PreferenceManager.getDefaultSharedPreferences(this).getString("user", "");
            mLoginResp = gson.fromJson(new String(Base64.decode(mLoginRespStr.getBytes(), Base64.DEFAULT)),
                    LoginResp.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return mLoginResp;
    }

    /**
     * Stores the user as Base64 of its Gson JSON under "user", or removes the key for null. commit
     * writes synchronously before returning.
     */
    private void saveUser(LoginResp user) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MYAPP.this);
        if (user == null) {
            sp.edit().remove("user").commit();
        } else {
            sp.edit().putString("user", Base64.encodeToString(new Gson().toJson(user).getBytes(), Base64.DEFAULT))
                    .commit();
        }
    }

    /**
     * Runs on the worker thread that parsed the reply, so the Toast is shown from the main thread.
     * NEW_TASK is required to start an activity from the application context.
     */
    private void gotoRelogin(final String errmsg) {
        // The toast appears only when errmsg is non-empty, but the login screen opens either way.
        Intent intent = new Intent(app, LoginActivity.class);
        if (!TextUtils.isEmpty(errmsg))
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(app, errmsg, Toast.LENGTH_SHORT).show();
                }
            });
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
