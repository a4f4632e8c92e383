/*
 * Sets a full-screen portrait window and forwards straight to HomeActivity from onCreate. The rest
 * is a guide-page pager. An adapter serves views from imageSource, with the page count taken from
 * image_id. A scroll-state listener shows start_now on the last page. When the user drags past
 * that page, the listener records in shared preferences that the first start has happened, then
 * goes home.
 */
package com.milalio.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;

public class StartActivity extends Activity {
	private Button start_now;
	ArrayList<ImageView> imageSource;
	private ViewPager start_viewpager;
	private int[] image_id = new int[] {};
	private SharedPreferences sharePreference;
	private int versionCode;
	private String v_tmp;
	private int versionCode_current;
	/**
	 * False from the start of a drag until the pager settles or goes idle. This lets the idle
	 * handler tell a drag that went nowhere from one that changed page.
	 */
	boolean misScrolled = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before any content is added, so it comes first after
		// super.onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Forwards to HomeActivity and finishes at once, so this activity never stays on the back
		// stack.
		goNextActivity(HomeActivity.class);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {

		super.onPause();
	}

	private <T> void goNextActivity(Class<T> activityClass) {
		startActivity(new Intent(this, activityClass));
		finish();
	}

	/**
	 * 设置不是第一次启动
	 */
	private void recordisFirst() {
		// isFirstStart is set to false and the v_tmp key to 1. commit writes synchronously, so
		// both are saved before the move to HomeActivity finishes this activity.
		SharedPreferences.Editor editor = sharePreference.edit();
		editor.putBoolean("isFirstStart", false); // 记录第一次已经启动
		editor.putInt(v_tmp, 1);
		editor.commit(); // 写回磁盘
		goNextActivity(HomeActivity.class);
	}

	/**
	 * viewpager的图片切换监听器
	 */
	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * 滚动状态发生变化时的回调
		 */
		@SuppressLint("CommitPrefEdits")
		@Override
		public void onPageScrollStateChanged(int state) {
			// A drag that reaches idle without settling, while on the last page, means the user
			// pushed past the end. That records the first start and leaves.
			switch (state) {
				case ViewPager.SCROLL_STATE_IDLE:
					if (start_viewpager.getCurrentItem() == start_viewpager
							.getAdapter().getCount() - 1
							&& !misScrolled) {//停在最后一张且未经过滑动时记录
						recordisFirst();
					}
					// Marking idle as seen stops a second idle event from recording again until a
					// new drag begins.
					misScrolled = true;
					break;
				case ViewPager.SCROLL_STATE_DRAGGING:
					misScrolled = false;
					break;
				case ViewPager.SCROLL_STATE_SETTLING:
					misScrolled = true;
					if (start_viewpager.getCurrentItem() == start_viewpager
							.getAdapter().getCount() - 1) {
						// start_now appears only while settling on the last page and is hidden on
						// any other page.
						start_now.setVisibility(Button.VISIBLE);
					}else{
						start_now.setVisibility(Button.INVISIBLE);
					}
					break;
			}
		}

		/**
		 * 页卡滑动时的回调
		 */
		@Override
		public void onPageScrolled(int selItem, float arg1, int arg2) {
		}

		/**
		 * 选择了某个页卡的回调
		 */
		@Override
		public void onPageSelected(int arg0) {
		}
	}

	/**
	 * viewpager的长度，页卡的适配器
	 */
	class ViewPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// The page count comes from image_id, so imageSource must hold at least that many
			// views or instantiateItem indexes past its end.
			return image_id.length;
		}

		/**
		 * 判断当前的view是否来自于object
		 */
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity holds because instantiateItem returns the page view itself as its key
			// object.
			return arg0 == arg1;
		}

		/**
		 * viewpager销毁item的对象的方法
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// 把需要销毁的内部的视图对象从viewpager中移除出去
			container.removeView(imageSource.get(position));
		}

		/**
		 * 给viewpager提供 内部的显示的条目的对象
		 * position 代表的是当前的页数
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(imageSource.get(position));// 把创建的View对象
															// 添加到了容器中
			return imageSource.get(position);// 返回当前对应位置的view对象
		}
	}
}
