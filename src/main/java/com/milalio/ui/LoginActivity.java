/*
 * Checks that phone and password are both filled in, with the phone checked first, and sends them
 * as a LoginReq. On success it stores the user in MYAPP, opens the home screen and closes itself.
 * A server error or network failure is shown as a toast and leaves the form for another try.
 */
package com.milalio.ui;

import android.view.View;
import android.widget.EditText;

import com.milalio.MYAPP;
import com.milalio.entity.BaseResponse;
import com.milalio.entity.LoginReq;
import com.milalio.entity.LoginResp;
import com.milalio.toolbox.ActionUtil;
import com.orhanobut.wasp.CallBack;
import com.orhanobut.wasp.WaspError;

import net.milalio.surgery.R;

/**
 * Log in with phone and password. The user is kept by MYAPP, then the home screen opens.
 */
public class LoginActivity extends BaseActivity {

    private EditText phone;
    private EditText password;

    @Override
    protected View getCustomView() {
        return getLayoutInflater().inflate(R.layout.act_login, null);
    }

    @Override
    protected void initView() {
        tb.mMiddleTv.setText("登录");
        // INVISIBLE hides the left toolbar item but keeps its space, so the title stays centred.
        tb.mLeftTv.setVisibility(View.INVISIBLE);
        phone = (EditText) findViewById(R.id.phone);
        password = (EditText) findViewById(R.id.password);
        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    @Override
    protected void initData() {
        // This screen loads nothing at start, so both placeholders are hidden at once.
        hideEmptyView();
        hideLoadingView();
    }

    private void login() {
        if (isEmpty(phone.getText().toString())) {
            showCustomToast("手机号不能为空");
            return;
        }
        if (isEmpty(password.getText().toString())) {
            showCustomToast("密码不能为空");
            return;
        }
        // The progress shown here is hidden in both callbacks before anything else.
        showJH();
        LoginReq req = new LoginReq();
        req.setPhone(phone.getText().toString());
        req.setPassword(password.getText().toString());
        getService().loginByPwd(req, new CallBack<BaseResponse<LoginResp>>() {
            @Override
            public void onSuccess(BaseResponse<LoginResp> resp) {
                hideJH();
                if (resp.isSucc()) {
                    // The user must be stored before the home screen starts, since HomeActivity
                    // checks getLoginUser in onCreate and would send the user back here.
                    MYAPP.app.setUser(resp.getData());
                    ActionUtil.startHomeActivity(LoginActivity.this, 0);
                    // Finishing means Back from home does not return to the login form.
                    finish();
                } else {
                    showCustomToast(resp.getErrmsg());
                }
            }

            @Override
            public void onError(WaspError error) {
                hideJH();
                showCustomToast(error.getErrorMessage());
            }
        });
    }
}
