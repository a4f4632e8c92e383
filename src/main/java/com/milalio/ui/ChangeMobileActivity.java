/*
 * Screen for binding a new phone number: it shows the old number from the "mobile" intent extra,
 * requests an SMS code for the typed number, then submits the number and the code. A successful
 * code request disables the button and starts a 60-second countdown that re-enables it when it
 * ends. A failed request re-enables the button at once. initData writes to old_mobile, which
 * initView assigns, so the base class must call initView first.
 */
package com.milalio.ui;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.milalio.entity.BaseResponse;
import com.milalio.view.EditTextWithDel;
import com.orhanobut.wasp.CallBack;
import com.orhanobut.wasp.WaspError;

import java.util.Map;

import net.milalio.surgery.R;

public class ChangeMobileActivity extends BaseActivity {
    @Override
    protected View getCustomView() {
        return getLayoutInflater().inflate(R.layout.act_change_mobile, null);
    }

    private TextView old_mobile;
    private EditText new_mobile;
    private TextView get_code;
    private EditTextWithDel sms_code;

    @Override
    protected void initView() {
        tb.mMiddleTv.setText("绑定手机号");
        old_mobile = (TextView) findViewById(R.id.old_mobile);
        new_mobile = (EditText) findViewById(R.id.new_mobile);
        get_code = (TextView) findViewById(R.id.get_code);
        get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                get_code();
            }
        });
        sms_code = (EditTextWithDel) findViewById(R.id.sms_code);
        sms_code.setShowDel(false);

        findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();

            }
        });
    }

    /**
     * Checks the number before the code, moving focus back to the number field when it is missing.
     * The progress shown by showJH is hidden in both callbacks.
     */
    private void commit() {
        if (isEmpty(new_mobile.getEditableText().toString())) {
            showCustomToast("手机号不能为空");
            new_mobile.requestFocus();
            return;
        }
        if (isEmpty(sms_code.getEditableText().toString())) {
            showCustomToast("验证码不能为空");
            return;
        }
        showJH();
        Map<String, String> map = getPostParams();
        map.put("newPhone", new_mobile.getEditableText().toString());
        map.put("verifyCode", sms_code.getEditableText().toString());
        getService().bindMobile(map, new CallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse resp) {
                hideJH();
                if (resp.isSucc()) {
                    showCustomToast("绑定成功");
                    // The screen closes only on a confirmed binding; a server rejection or a
                    // network error leaves it open so the user can retry.
                    ChangeMobileActivity.this.finish();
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

    /**
     * The button stays enabled until the server answers; the countdown starts only when the
     * response reports success.
     */
    private void get_code() {
        if (isEmpty(new_mobile.getEditableText().toString())) {
            showCustomToast("手机号不能为空");
            new_mobile.requestFocus();
            return;
        }
        Map<String, String> req = getPostParams();
        req.put("newPhone", new_mobile.getEditableText().toString());
        getService().getSMS(req, new CallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse resp) {
                if (resp.isSucc()) {
                    disableSmsCode();
                } else {
                    showCustomToast(resp.getErrmsg());
                    enableSmsCode();
                }
            }

            @Override
            public void onError(WaspError error) {
                showCustomToast("获取验证码失败,请重试");
                enableSmsCode();
            }
        });
    }

    /**
     * Replaced by each successful code request and cancelled by enableSmsCode and onDestroy.
     */
    private CountDownTimer timer;

    /**
     * Restores the label and colour and stops any running countdown, so a failure reply cannot
     * leave the button stuck disabled.
     */
    private void enableSmsCode() {
        get_code.setEnabled(true);
        get_code.setText(R.string.get_code);
        get_code.setTextColor(getResources().getColor(R.color.main_blue));
        if (timer != null) {
            timer.cancel();
        }
    }

    private void disableSmsCode() {
        get_code.setEnabled(false);

        get_code.setTextColor(getResources().getColor(R.color.main_text_hint_color));
        // Counts 60000 ms in 1000 ms ticks; with 59000 ms left, integer division gives "59s后重新发送".
        // onFinish restores the button through enableSmsCode.
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                get_code.setText(millisUntilFinished / 1000 + "s后重新发送");
            }

            @Override
            public void onFinish() {
                enableSmsCode();
            }
        };
        timer.start();
    }

    @Override
    protected void initData() {
        hideEmptyView();
        hideLoadingView();
        old_mobile.setText(getIntent().getStringExtra("mobile"));
    }

    @Override
    protected void onDestroy() {
        // Cancelled here so onTick does not keep updating the button after the activity is
        // destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
