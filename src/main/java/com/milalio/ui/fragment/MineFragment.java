/*
 * Shows the logged-in doctor's profile page: user summary, bound phone, hotline and rows that open
 * password, phone, web pages and logout. initView sets up the title bar and click handlers, then
 * initData loads the profile and either fills the views or shows the base empty view. Junior users
 * lose the arrow on the profile row, and a tap on that row does nothing for them.
 */
package com.milalio.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milalio.MYAPP;
import com.milalio.entity.BaseRequest;
import com.milalio.entity.BaseResponse;
import com.milalio.entity.ProfileResp;
import com.milalio.toolbox.ActionUtil;
import com.milalio.ui.ChangeMobileActivity;
import com.milalio.ui.LoginActivity;
import com.milalio.ui.ModifyPwdActivity;
import com.milalio.view.UserInfosView;
import com.orhanobut.wasp.CallBack;
import com.orhanobut.wasp.WaspError;

import java.util.Map;

import net.milalio.surgery.R;

public class MineFragment extends BaseFragment {

	private TextView bind_mobile;
	private UserInfosView user_info;

	private TextView hot_line;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View getCustomView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fmt_mine, container, false);
	}

	@Override
	public void initView() {
		// Only the middle title text stays visible; the side items are set INVISIBLE, so they
		// still take their space.
		tb.setVisibility(View.VISIBLE);
		tb.mMiddleTv.setText("我的资料");
		tb.mLeftTv.setVisibility(View.INVISIBLE);
		tb.mLeftTv1.setVisibility(View.INVISIBLE);
		tb.mRightTv0.setVisibility(View.INVISIBLE);
		tb.mRightTv1.setVisibility(View.INVISIBLE);
		tb.mRightTv2.setVisibility(View.INVISIBLE);

		findViewById(R.id.about_us).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				go_about_us();
			}
		});

		findViewById(R.id.modify_pwd).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				go_modify_pwd();
			}
		});

		findViewById(R.id.zhuanzhen_warnning).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				go_zhuanzhen_warnning();
			}
		});

		findViewById(R.id.bind_mobile_ll).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				go_bind_mobile();
			}
		});

		hot_line = (TextView) findViewById(R.id.hot_line);
		// Both the hotline text and its enclosing row dial the number currently shown.
		hot_line.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				go_hot_line();
			}
		});

		findViewById(R.id.hot_line_ll).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				go_hot_line();
			}
		});

		user_info = (UserInfosView) findViewById(R.id.user_info);
		user_info.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				go_doctor_material();
			}
		});

		findViewById(R.id.change_id).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				change_id();
			}
		});

		bind_mobile = (TextView) findViewById(R.id.bind_mobile);
		
		// Matches go_doctor_material, where junior users cannot open the profile details.
		if(MYAPP.app.getLoginUser().isJunior()){
			findViewById(R.id.more_arrow).setVisibility(View.GONE);
		}

	}

	/**
	 * Logs out on the server; success and network errors both end in a local logout, while a
	 * server-reported failure only shows its message.
	 */
	private void change_id() {
		getService().logOut(new BaseRequest(), new CallBack<BaseResponse>() {
			@Override
			public void onSuccess(BaseResponse resp) {
				if (resp.isSucc()) {
					clearSessionAndRelogin();
				} else {
					// Prefixing with an empty string turns a null message into the text "null"
					// rather than passing null.
					showCustomToast("" + resp.getErrmsg());
				}
			}

			@Override
			public void onError(WaspError error) {
				clearSessionAndRelogin();
			}
		});
	}

	private void clearSessionAndRelogin() {
		MYAPP.app.setUser(null);
		Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
		// CLEAR_TOP clears activities that sit above an existing LoginActivity; the host activity
		// is then finished.
		loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(loginIntent);
		getActivity().finish();
	}

	private void go_doctor_material() {
		if (!MYAPP.app.getLoginUser().isJunior()) {
			ActionUtil.startDoctorMaterial(getActivity(), MYAPP.app.userId);
		}
	}

	private void go_hot_line() {
		// Dials whatever text the hotline view holds, which is set by updateUI once the profile
		// loads.
		ActionUtil.dial(getActivity(), hot_line.getText().toString());
	}

	private void go_bind_mobile() {
		Intent intent = new Intent(getActivity(), ChangeMobileActivity.class);
		// Passes the phone currently shown so the next screen starts from it.
		intent.putExtra("mobile", bind_mobile.getText().toString());
		startActivity(intent);
	}

	private void go_zhuanzhen_warnning() {
		ActionUtil.startWebViewActivity(getActivity(), "http://www.clinicapp.example");
	}

	private void go_modify_pwd() {
		Intent intent = new Intent(getActivity(), ModifyPwdActivity.class);
		startActivity(intent);
	}

	private void go_about_us() {
		ActionUtil.startWebViewActivity(getActivity(), "http://www.clinicapp.example");
	}

	@Override
	public void initData() {
		Map<String, String> map = getGetParams();
		getService().getProfile(map, new CallBack<BaseResponse<ProfileResp>>() {
			@Override
			public void onSuccess(BaseResponse<ProfileResp> resp) {
				// Both overlays are cleared before the result is checked, so a failed response
				// leaves just the empty view visible.
				hideEmptyView();
				hideLoadingView();
				if (resp.isSucc()) {
					updateUI(resp.getData());
				} else {
					showEmptyView();
				}
			}

			@Override
			public void onError(WaspError error) {
				hideLoadingView();
				showEmptyView();
			}
		});
	}

	private void updateUI(ProfileResp data) {
		user_info.update(this, data);

		// An empty phone keeps the text the view already shows, while the hotline is always
		// overwritten, even with an empty value.
		if (!isEmpty(data.getPhone())) {
			bind_mobile.setText(data.getPhone());
		}
		hot_line.setText(data.getsUserPhone());

	}
}
