/*
 * Shows a static no-network page with its toolbar title, and returns false from isShowNoNetView so
 * this screen opts out of that base-class view.
 */
package com.milalio.ui;

import android.view.View;

import net.milalio.surgery.R;

public class SetNetWorkActivity extends BaseActivity {

	@Override
	protected View getCustomView() {
		return getLayoutInflater().inflate(R.layout.activity_set_net_work, null);
	}

	@Override
	protected boolean isShowNoNetView() {
		return false;
	}
	
	@Override
	protected void initView() {
		tb.mMiddleTv.setText("无网络连接");
	}

	@Override
	public void initData() {
		hideEmptyView();
		hideLoadingView();
	}

}
