/*
 * Shows a splash image that fades in over two seconds, then opens HomeActivity and finishes itself
 * so the splash is not returned to.
 */
package com.milalio.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import net.milalio.surgery.R;

public class SplashActivity extends BaseActivity {

	private ImageView splash_image;

	public void initLoadingView() {
		// setContentView replaces the view supplied by getCustomView with the splash layout again,
		// so splash_image is looked up in this new hierarchy.
		setContentView(R.layout.splash);
		splash_image = (ImageView) findViewById(R.id.splash_image);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
		alphaAnimation.setDuration(2000);
		splash_image.startAnimation(alphaAnimation);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
				
			}
			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}
			@Override
			public void onAnimationEnd(Animation arg0) {
				// The end of the fade triggers leaving; goHome starts HomeActivity and then
				// finishes this activity.
				goHome();
			}
		});

	}

	@Override
	public void initData() {
		
	}

	public void goHome() {
		Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
		startActivity(intent);
		finish();
	}

	@SuppressLint("InflateParams")
	@Override
	protected View getCustomView() {

		return getLayoutInflater().inflate(R.layout.splash, null);
	}

	@Override
	protected void initView() {
		tb.setVisibility(View.GONE);
		initLoadingView();
		hideLoadingView();
		hideEmptyView();
	}

	@Override
	protected boolean isShowNoNetView() {
		return false;
	}
}
