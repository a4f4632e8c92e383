/*
 * Checks the three password fields in order and stops at the first failure with a toast. It then
 * posts the old and new passwords with the common post parameters. The screen closes only when the
 * server returns errcode 0; otherwise it stays open with the input kept.
 */
package com.milalio.ui;

import android.view.View;
import android.widget.EditText;

import com.milalio.entity.BaseResponse;
import com.milalio.toolbox.StrUtil;
import com.orhanobut.wasp.CallBack;
import com.orhanobut.wasp.WaspError;

import java.util.Map;

import net.milalio.surgery.R;

/**
 * Change the password: the old one, then the new one twice.
 */
public class ModifyPwdActivity extends BaseActivity {

    private EditText old_pwd;
    private EditText new_pwd;
    private EditText new_pwd_again;

    @Override
    protected View getCustomView() {
        return getLayoutInflater().inflate(R.layout.act_modify_pwd, null);
    }

    @Override
    protected void initView() {
        tb.mMiddleTv.setText("修改密码");
        old_pwd = (EditText) findViewById(R.id.old_pwd);
        new_pwd = (EditText) findViewById(R.id.new_pwd);
        new_pwd_again = (EditText) findViewById(R.id.new_pwd_again);
        findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
    }

    @Override
    protected void initData() {
        hideEmptyView();
        hideLoadingView();
    }

    private void commit() {
        String oldPwd = old_pwd.getText().toString();
        String newPwd = new_pwd.getText().toString();
        // The old password is only checked for being non-empty. Its correctness is left to the
        // server, whose errmsg is shown.
        if (isEmpty(oldPwd)) {
            showCustomToast("原密码不能为空");
            return;
        }
        // The rule is checked by StrUtil.checkPWD; the toast states it to the user.
        if (!StrUtil.checkPWD(newPwd)) {
            showCustomToast("新密码须为6-20位，字母、数字、符号至少两种");
            return;
        }
        // The repeat is compared only after the new password passes the rule, so a mismatch is
        // reported only for a valid new password.
        if (!newPwd.equals(new_pwd_again.getText().toString())) {
            showCustomToast("两次输入的新密码不一致");
            return;
        }
        showJH();
        // Adds the two passwords to the common post parameters from getPostParams.
        Map<String, String> map = getPostParams();
        map.put("oldPassword", oldPwd);
        map.put("newPassword", newPwd);
        // Uses the raw BaseResponse because only errcode and errmsg are read; no payload is
        // expected.
        getService().modifyPwd(map, new CallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse resp) {
                hideJH();
                if (resp.isSucc()) {
                    showCustomToast("修改成功");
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
