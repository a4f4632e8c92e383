/*
 * Base screen that puts each subclass's content into a shared layout with a title bar, a
 * status-bar filler, a loading overlay, an empty/error overlay with a retry button, and a
 * no-network popup. onCreate fixes the order: shared layout, subclass view from getCustomView,
 * optional replacement bar, overlay wiring, status bar set-up, then the initView and initData
 * hooks, and last a connectivity receiver kept until onDestroy. Connectivity broadcasts drive
 * verdictNetWork, which shows or dismisses the popup under the top bar. reloadData reruns initData
 * behind both overlays. Subclasses also get toasts, a centered loading popup, logging wrappers and
 * request parameters.
 */
package com.milalio.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.milalio.MYAPP;
import com.milalio.net.WebService;
import com.milalio.toolbox.Device;
import com.milalio.toolbox.HttpHelper;
import com.milalio.toolbox.PhoneUtil;
import com.milalio.toolbox.Utils;
import com.milalio.toolbox.logger.JXLog;
import com.milalio.view.TitleBar;

import java.lang.reflect.Field;
import java.util.Map;

import net.milalio.surgery.R;

public abstract class BaseActivity extends AppCompatActivity {


    /**
     * Created and registered at the end of onCreate and unregistered in onDestroy.
     */
    CheckNetWorkState checkNetWorkState;
    public final static String ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    Activity activity;
    protected TitleBar tb;
    private View customBar;
    LinearLayout ll_root;
    FrameLayout body;
    /**
     * Starts at the bar height from MYAPP; on KITKAT and later CJBar adds the status bar height.
     * getPopuWindow uses it as a vertical offset only when setPopuWindowLoaction returns a
     * positive value.
     */
    int titleBarHeight = 0;// 标题栏高度

    protected View loading_view;        // 正在加载视图
    protected View empty_view;            // 空内容视图

    ImageView empty_img;
    TextView empty_msg_1, empty_msg_2; // 空内容提示信息1，空内容提示信息2
    Button empty_retry_bt;            // 空内容重试按钮

    LayoutInflater inflater;

    PopupWindow popupWindow;

    /**
     * Read from the application object when the activity is constructed, so MYAPP.app must be set
     * before any subclass is instantiated.
     */
    private final WebService service = MYAPP.app.getService();

    protected WebService getService() {
        return service;
    }

    private boolean netWork = false;

    /**
     * Holds only the popup from the latest showJH call; hideJH acts on that one alone.
     */
    private PopupWindow  jh;

    protected void showJH(){
         showJH(null);
    }


    protected void showJH (String msg){
        // A non-empty msg fills the tips text and makes it visible; otherwise the layout's default
        // is kept.
        View contentView = getLayoutInflater().inflate(R.layout.data_loading, null);
        if (!TextUtils.isEmpty(msg)) {
            TextView tips = (TextView) contentView.findViewById(R.id.tips);
            tips.setText(msg);
            tips.setVisibility(View.VISIBLE);
        }

        // The popup is focusable and not outside-touchable, so it receives key events and outside
        // touches do not close it. It is shown centered in the window holding tb, so tb must
        // already be attached.
        jh = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT,  WindowManager.LayoutParams.WRAP_CONTENT);
        jh.setOutsideTouchable(false);
        jh.setFocusable(true);
        //显示
            jh.showAtLocation(tb, Gravity.CENTER , 0,0);
    }



    protected void hideJH(){
        if(jh!=null && jh.isShowing())
         jh.dismiss();
     }


    public int getStatusBarHeight(){
        int result = 0;
        try{
            // Reads the platform's internal status_bar_height resource id by reflection and
            // converts it to pixels. Any exception is printed and 0 is returned.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            result = getResources().getDimensionPixelSize(x);
        }catch(Exception e){
            e.printStackTrace();
        }
        return result;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is forced before the layout is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制竖屏
        activity =  this;
        titleBarHeight = MYAPP.TTITLEBARHEIGHT;
        setContentView(R.layout.base_layout);
        inflater = getLayoutInflater();
        ll_root = (LinearLayout) findViewById(R.id.ll_root);
        body = (FrameLayout) findViewById(R.id.body);
        // getCustomView runs before tb and the overlay fields are looked up, so those fields are
        // still null inside it. Index 0 places the content first in the frame, below later
        // children.
        View view = getCustomView();
        body.addView(view, 0);
        tb = (TitleBar) findViewById(R.id.jx_tb);
        // A non-null custom bar takes tb's index and layout params in ll_root. The tb field still
        // points at the removed bar, so setTitle and its click listener act on a view no longer in
        // the layout.
        customBar = onCustomTitlebarCreate();
        if (customBar != null) {
            int lvIndex = ll_root.indexOfChild(tb);
            ll_root.removeViewAt(lvIndex);
            ll_root.addView(customBar, lvIndex, tb.getLayoutParams());
        }
        tb.mLeftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loading_view = findViewById(R.id.jx_loading_view);
        empty_view = findViewById(R.id.jx_empty_view);
        //空闲界面
        empty_img = (ImageView) findViewById(R.id.empty_img);
        empty_msg_1 = (TextView) findViewById(R.id.empty_msg_1);
        empty_msg_2 = (TextView) findViewById(R.id.empty_msg_2);
        empty_retry_bt = (Button) findViewById(R.id.empty_retry_bt);
        //加载界面
        ImageView loading = (ImageView) findViewById(R.id.loading);
        // Returning true consumes every touch, so views beneath the loading or empty overlay get
        // none while it is visible.
        loading_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        empty_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        empty_retry_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadData();
            }
        });
        // Glide loads the loading drawable into the overlay's image.
        Glide.with(this).load(R.drawable.loading).into(loading);
        // Status bar set-up runs before initView and initData, so titleBarHeight already holds its
        // final value when subclass code runs.
        CJBar();
        initView();
        initData();
        checkNetWorkState = new CheckNetWorkState();
        // Registered last, after initData has run.
        registerReceiver(checkNetWorkState, new IntentFilter(ACTION));
     }

    @Override
    protected void onDestroy() {
        unregisterReceiver(checkNetWorkState);
        super.onDestroy();
    }

    public void CJBar() {
        // Translucent status lets the window draw under the status bar. The filler view is sized
        // to the status bar height and painted main_blue, so the content starts below it.
        ll_root.setFitsSystemWindows(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            View statusBar = findViewById(R.id.status_bar_filler);
            ViewGroup.LayoutParams layoutParams = statusBar.getLayoutParams();
            layoutParams.height = PhoneUtil.getStatusBarHeight(this);
            statusBar.setLayoutParams(layoutParams);
            int color = getResources().getColor(R.color.main_blue);
            statusBar.setBackgroundColor(color);
            titleBarHeight = PhoneUtil.getStatusBarHeight(activity) + MYAPP.TTITLEBARHEIGHT;
        }
    }


    /**
     * 根据窗口的大小来设置
     */
    public int setPopuWindowLoaction() {
      // Returning 0 makes getPopuWindow drop the popup directly under its anchor; a subclass
      // returning a positive value adds titleBarHeight as the y offset.
      return 0;
    }


    /**
     * 无网络提示，点击进入网络设置界面
     */
    public  PopupWindow getPopuWindow(final View views){
        PopupWindow window = null;
        // Builds and shows a new popup only when none is showing; otherwise it returns null and
        // leaves the current popup in place.
        if(popupWindow == null || !popupWindow.isShowing()){
            // Writes the shared view field declared further down.
            view = LayoutInflater.from(this).inflate(R.layout.no_net_work, null);
            popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
            ColorDrawable dw = new ColorDrawable(0xb0000000);
            popupWindow.setBackgroundDrawable(dw);
            // Tapping the popup opens SetNetWorkActivity.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.startActivity(activity, SetNetWorkActivity.class);
                }
            });
            // The show call is posted to the anchor's queue, so it runs after layout work already
            // queued for the anchor.
            views.post(new Runnable() {
                @Override
                public void run() {
                    if(setPopuWindowLoaction()>0){
                        popupWindow.showAsDropDown(views, 0, titleBarHeight);
                    }else{
                        popupWindow.showAsDropDown(views);
                     }
                }
            });
            window = popupWindow;
        }
        return window;
    }
    public  void disPopuWindow(){
        // Dismisses whether or not the popup is showing.
        if(popupWindow != null){
            popupWindow.dismiss();
         }
    }

    View view;

    /**
     * Hook: a non-null return replaces tb in the layout, and verdictNetWork then anchors the popup
     * under it.
     */
    public View onCustomTitlebarCreate() {
        return null;
    }

    protected void setTitle(String title) {
        tb.mMiddleTv.setText(title );
    }

    protected void hideTitleBar() {
        tb.setVisibility(View.GONE);
    }

    protected void setTitleBarListener() {

    }


    protected abstract void initView();

    protected abstract void initData();

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Hook: returning false makes verdictNetWork ignore connectivity changes.
     */
    protected boolean isShowNoNetView() {
        return true;
    }

    public class CheckNetWorkState extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (intent.getAction().equals(ACTION)) {
                verdictNetWork();
             }
        }
    }

    private void verdictNetWork() {
        // Shows the popup when the network is down and dismisses it once it is back. The anchor is
        // the custom bar if one was created, else tb.
        if (isShowNoNetView()) {
            if (Device.isNetworkAvailable(this)) {
                disPopuWindow();
            } else {
                // 页面的顶层view
                View topView = customBar == null ? tb : customBar;
                getPopuWindow(topView);
            }
        }
    }

    protected abstract View getCustomView();

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 展示加载视图
     */
    public void showLoadingView() {
        // An empty message leaves the layout's existing progress text.
        showLoadingView("");
    }

    /**
     * 展示加载视图
     *
     * @param msg
     */
    public void showLoadingView(String msg) {
        loading_view.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(msg)) {
            ((TextView) loading_view.findViewById(R.id.tv_progress_text)).setText(msg);
        }
    }

    /**
     * 再次加载数据，所有的重新加载都集中到这里处理
     */
    public void reloadData() {
        // Both overlays are shown before initData runs again and stay visible until
        // hideLoadingView or hideEmptyView is called.
        showLoadingView();
        showEmptyView();
        initData();

    }

    /**
     * 展示空视图
     */
    public void showEmptyView() {
        // Resetting first restores the default image, texts and visibilities, undoing any changes
        // a subclass made to the empty overlay.
        resetEmptyView();
        empty_view.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏正在加程视图
     */
    public void hideLoadingView() {
        loading_view.setVisibility(View.GONE);
    }

    /**
     * 隐藏空视图
     */
    public void hideEmptyView() {
        empty_view.setVisibility(View.GONE);
    }

    public SharedPreferences getSharedPrefrence() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    public void showProgressDialog(String msg) {
        showProgressDialog(msg, true);
    }

    public void showProgressDialog(String msg, boolean isCancel) {

    }

    public void hideProgressDialog() {

    }

    /**
     * 调试输出
     *
     * @param msg 格式化字符串
     * @param args 参数值
     */
    public void logd(String msg, Object... args) {
        JXLog.d(msg, args);
    }

    /**
     * 调试输出
     *
     * @param tag 标识信息
     * @param msg 信息
     * @param args 值
     */
    public void logd(String tag, String msg, Object... args) {
        JXLog.d(tag, msg, args);
    }

    /**
     * 错误输出
     *
     * @param msg 错误信息
     * @param args 值
     */
    public void loge(String msg, Object... args) {
        JXLog.e(msg, args);
    }

    /**
     * 错误输出
     *
     */
    public void loge(String tag, String msg, Object... args) {
        JXLog.e(tag, msg, args);
    }

    public void showErrorView() {
        // The loading overlay is hidden first, so only the empty/error overlay remains.
        hideLoadingView();
        showEmptyView();
    }

    void resetEmptyView() {
        // Fills the empty overlay with the network-error image and texts.
        empty_img.setImageResource(R.drawable.main_earth);
        empty_msg_1.setText(R.string.error_data);
        empty_msg_2.setText(R.string.check_network);
        empty_retry_bt.setText(R.string.load_again);

        empty_img.setVisibility(View.VISIBLE);
        empty_msg_1.setVisibility(View.VISIBLE);
        empty_msg_2.setVisibility(View.VISIBLE);
        empty_retry_bt.setVisibility(View.VISIBLE);

        // Sets the retry click to reloadData again on every reset, replacing any listener a
        // subclass set on the button.
        empty_retry_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData();
            }
        });
    }

    @SuppressLint("InflateParams")
    public void showCustomToast(String msg, int duration, int gravity) {
        // Skipped while the activity is finishing.
        if (!this.isFinishing()) {
            View view = getLayoutInflater().inflate(R.layout.alert_dialog_without_btn, null);
            TextView contentView = (TextView) view.findViewById(R.id.msg);
            contentView.setText(msg);

            // makeText supplies the duration, and setView then swaps the default view for the
            // custom layout.
            Toast toast = Toast.makeText(this, msg, duration);
            toast.setView(view);
            toast.setGravity(gravity, 0, 0);
            toast.show();
        }
    }

    public void showCustomToast(String msg) {
        // Closes the centered loading popup before showing the message.
        hideJH();
        showCustomToast(msg, Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    @Override
    public void onBackPressed() {
        // A showing no-network popup takes the first back press; only when none is showing does
        // back reach the activity.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    public boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    protected Map<String, String> getPostParams() {
        // Both parameter helpers hand back whatever HttpHelper returns.
        return HttpHelper.getPostParams();
    }

    protected Map<String, String> getGetParams() {
        return HttpHelper.getGetParams();
    }
}
