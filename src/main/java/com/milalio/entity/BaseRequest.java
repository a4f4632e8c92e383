/*
 * Base for request bodies. Its constructor fills the common fields from Build and MYAPP.app at the
 * moment each request object is created. A request built before login therefore keeps the old
 * sess, and one built before the push client id arrives sends the device_id held at that time.
 */
package com.milalio.entity;

import android.os.Build;

import com.milalio.MYAPP;
import com.milalio.toolbox.Device;

public class BaseRequest {
	/**
	 * This literal survives only if the constructor throws before sys_d is reassigned; otherwise
	 * device_id replaces it.
	 */
	public String sys_d = "6e9b25ad597c4170177d9da2a6e226a6";
	
	public String sys_p;
	public String sys_m;
	public String sys_v;
	public String cli_c;
	public String cli_v;
	public String sess;
	/**
	 * 所有请求都需要增加参数 sys_p 操作系统 "a"=> android, "i"=> iphone sys_m 手机型号 sys_v 手机操作系统版本
	 * sys_d 手机设备号 cli_c 渠道号 cli_v 应用版本 sess 登录信息，如果没登录则为空
	 */

	public String getSys_p() {
		return sys_p;
	}

	public void setSys_p(String sys_p) {
		this.sys_p = sys_p;
	}

	public String getSys_m() {
		return sys_m;
	}

	public void setSys_m(String sys_m) {
		this.sys_m = sys_m;
	}

	public String getSys_v() {
		return sys_v;
	}

	public void setSys_v(String sys_v) {
		this.sys_v = sys_v;
	}

	public String getCli_c() {
		return cli_c;
	}

	public void setCli_c(String cli_c) {
		this.cli_c = cli_c;
	}

	public String getCli_v() {
		return cli_v;
	}

	public void setCli_v(String cli_v) {
		this.cli_v = cli_v;
	}

	public String getSess() {
		return sess;
	}

	public void setSess(String sess) {
		this.sess = sess;
	}

	public BaseRequest() {
		MYAPP mMYAPP = MYAPP.app;
		// Any exception, such as getPackageInfo failing, skips the remaining assignments and
		// leaves sys_d at its literal and sess null.
		try {
			this.sys_p = "a";
			this.sys_m = Build.MODEL; // 手机型号
			this.sys_v = Build.VERSION.RELEASE; // 手机系统版本
			this.cli_c = Device.get_Channel_ID(mMYAPP);// 渠道号
			this.cli_v = mMYAPP.getPackageManager().getPackageInfo(mMYAPP.getPackageName(), 0).versionName;
			this.sys_d = getSys_d();
			this.sess = MYAPP.app.sess;// sess
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void setSys_d(String sys_d) {
		this.sys_d = sys_d;
	}

	/**
	 * Reads MYAPP.app.device_id on every call, not the sys_d field, so setSys_d does not change
	 * what this returns.
	 */
	public String getSys_d() {
		return MYAPP.app.device_id;
	}

	public void setUuid(String uuid) {
	}

	public void setUid(int uid) {
	}

}
