/*
 * Gives every screen fragment a shared frame: a title bar, a body holding the subclass's own view,
 * and overlays for loading and for empty or failed data. onCreateView inflates that frame, asks
 * the subclass for its content and optional title bar, wires the overlays, and only then calls
 * initView and initData. The reloadData path runs through the retry button and initData again.
 * Shared helpers cover a blocking loading popup, a no-network popup, custom toasts, preferences
 * and request parameters built by HttpHelper.
 */
package com.milalio.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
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
import com.milalio.toolbox.HttpHelper;
import com.milalio.toolbox.Utils;
import com.milalio.ui.SetNetWorkActivity;
import com.milalio.view.TitleBar;

import java.util.List;
import java.util.Map;

import net.milalio.surgery.R;

@SuppressLint( { "ClickableViewAccessibility", "InflateParams" })
public abstract class BaseFragment extends Fragment {

	public Activity activity;

	private final WebService service = MYAPP.app.getService();
	protected WebService getService() {
		return service;
	}

	public boolean isEmpty(String s){
		return TextUtils.isEmpty(s);
	}
	
	// True for a null list as well as for a list with no elements.
	public boolean isEmpty(List lst){
		return lst==null || lst.size()==0;
	}
	public View root;
	public FrameLayout body;
	public TitleBar tb;
	public ImageView lottery_btn;
	public int childViewCount;
	public View loading_view;
	public View empty_view;
	public View not_network_view;
	public PopupWindow popupWindow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Every later findViewById in the base class and in subclasses searches this root, so
		// nothing may look up views before this line runs.
		root = inflater.inflate(R.layout.base_layout, container, false);
		activity = this.getActivity();
		
		
		
		body = (FrameLayout) findViewById(R.id.body);
		// Index 0 puts the subclass view first in the body, ahead of any children that base_layout
		// already places there.
		body.addView(getCustomView(inflater, container), 0);

		tb = (TitleBar) findViewById(R.id.jx_tb);

		LinearLayout ll_root = (LinearLayout) findViewById(R.id.ll_root);
		View v = onCustomTitlebarCreate();
		// A non-null custom bar takes the default bar's slot and layout params, so the layout's
		// order and sizing stay the same; tb still points at the removed default bar.
		if (v != null) {
			int lvIndex = ll_root.indexOfChild(tb);
			ll_root.removeViewAt(lvIndex);
			ll_root.addView(v, lvIndex, tb.getLayoutParams());
		}

		loading_view = findViewById(R.id.jx_loading_view);
		empty_view = findViewById(R.id.jx_empty_view);

		empty_img = (ImageView) findViewById(R.id.empty_img);

		empty_msg_1 = (TextView) findViewById(R.id.empty_msg_1);
		empty_msg_2 = (TextView) findViewById(R.id.empty_msg_2);
		empty_retry_bt = (Button) findViewById(R.id.empty_retry_bt);

		// Returning true consumes every touch, so while the overlay is visible, taps do not reach
		// the content beneath it.
		loading_view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		empty_view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		empty_retry_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				reloadData();
			}
		});

		ImageView loading = (ImageView)findViewById(R.id.loading);
		Glide.with(this).load(R.drawable.loading).into(loading);

		// Subclass setup runs last, after root, tb, body and the overlay fields are assigned, so
		// initView and initData may use them.
		initView();
		initData();


		return root;
	}

	protected boolean isFinishing() {
		// Also true once the fragment is detached and getActivity returns null.
		return getActivity()==null || getActivity().isFinishing();
	}
	
	public View onCustomTitlebarCreate() {
		return null;
	}

	protected View findViewById(int id) {
		return root.findViewById(id);
	}

	private PopupWindow jh;

	protected void showJH() {
		// A new popup is built only when none is showing, so repeated calls while it is visible do
		// not stack popups.
		if (jh == null || !jh.isShowing()) {
			View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.data_loading, null);
			jh = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			jh.setOutsideTouchable(false);
			jh.setFocusable(true);
			jh.showAtLocation(tb, Gravity.CENTER, 0, 0);
		}
	}

	protected void hideJH() {
		if (jh != null && jh.isShowing()) {
			jh.dismiss();
			// The reference is cleared so the next showJH inflates a fresh popup.
			jh = null;
		}
	}

	public void showLoadingView() {
		showLoadingView("");
	}

	public void showLoadingView(String message) {
		loading_view.setVisibility(View.VISIBLE);
		// An empty or null message keeps whatever text the progress label already holds.
		if(!TextUtils.isEmpty(message)){
			TextView tv_progress_text = (TextView) loading_view.findViewById(R.id.tv_progress_text);
			tv_progress_text.setText(message);
		}
	}

	public void showEmptyView() {
		// Restores the default image, texts and retry action first, so changes a subclass made to
		// the empty view do not carry over.
		resetEmptyView();
		empty_view.setVisibility(View.VISIBLE);
	}

	public void hideLoadingView() {
		loading_view.setVisibility(View.GONE);
	}

	public void hideEmptyView() {
		empty_view.setVisibility(View.GONE);
	}

	public View getEmptyView() {
		return empty_view;
	}

	public View getLodadingView() {
		return loading_view;
	}

	public abstract View getCustomView(LayoutInflater inflater, ViewGroup container);

	public abstract void initView();

	public abstract void initData();

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	public SharedPreferences getSharedPrefrence() {
		// Uses the activity field, which is set only in onCreateView, so this needs the view to
		// have been created.
		return PreferenceManager.getDefaultSharedPreferences(activity);
	}
	// Acts as a toggle: a showing popup is dismissed and the same instance returned, otherwise a
	// new one is built and shown below the given view.
	public PopupWindow getPopupWindow(View view) {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			not_network_view = LayoutInflater.from(activity).inflate(R.layout.no_net_work, null);
			popupWindow = new PopupWindow(not_network_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setOutsideTouchable(false);
			// The alpha byte b0 makes the black background partly transparent.
			ColorDrawable dw = new ColorDrawable(0xb0000000);
			popupWindow.setBackgroundDrawable(dw);

			not_network_view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Utils.startActivity(activity, SetNetWorkActivity.class);
				}
			});
			popupWindow.showAsDropDown(view);
		}
		return popupWindow;
	}
	
	public void reloadData() {
		showLoadingView();
		showEmptyView();
		initData();
	}
	
	ImageView empty_img;
	TextView empty_msg_1;
	TextView empty_msg_2;
	Button empty_retry_bt;

	// Each call reattaches a retry listener that calls reloadData, replacing any other listener
	// set on the button.
	void resetEmptyView() {
		empty_img.setImageResource(R.drawable.main_earth);

		empty_msg_1.setText(R.string.error_data);
		empty_msg_2.setText(R.string.check_network);
		empty_retry_bt.setText(R.string.load_again);
		
		empty_img.setVisibility(View.VISIBLE);
		empty_msg_1.setVisibility(View.VISIBLE);
		empty_msg_2.setVisibility(View.VISIBLE);
		empty_retry_bt.setVisibility(View.VISIBLE);

		empty_retry_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				reloadData();
			}
		});
	}

	@SuppressLint("InflateParams")
	public void showCustomToast(String info, int duration, int gravity) {
		// Returns without showing anything when the fragment has no activity or it is finishing.
		if (getActivity() == null || getActivity().isFinishing())
			return;
		View toastRoot = LayoutInflater.from(getActivity()).inflate(R.layout.alert_dialog_without_btn, null);
		((TextView) toastRoot.findViewById(R.id.msg)).setText(info);

		Toast toast = Toast.makeText(getActivity(), info, duration);
		// The inflated layout replaces the default toast view; its msg TextView carries the text.
		toast.setView(toastRoot);
		toast.setGravity(gravity, 0, 0);
		toast.show();
	}

	public void showCustomToast(String info) {
		// Dismisses the blocking loading popup first, so a message shown at the end of a request
		// is not hidden behind it.
		hideJH();
		showCustomToast(info, Toast.LENGTH_SHORT, Gravity.CENTER);
	}

	protected Map<String, String> getPostParams() {
		return HttpHelper.getPostParams();
	}

	protected Map<String, String> getGetParams() {
		return HttpHelper.getGetParams();
	}
}
