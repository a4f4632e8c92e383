/*
 * Loads one doctor's profile by id and fills the header, skills, reasons, addresses and fee line
 * from it. The empty view replaces the content when the request fails or the server returns an
 * error code. The loading view is hidden in both outcomes.
 */
package com.milalio.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.milalio.entity.BaseResponse;
import com.milalio.entity.ProfileResp;
import com.milalio.toolbox.ReserveUtils;
import com.milalio.view.UserInfosView;
import com.orhanobut.wasp.CallBack;
import com.orhanobut.wasp.WaspError;

import net.milalio.surgery.R;

/**
 * A senior doctor's profile, by the int extra "id".
 */
public class DoctorMaterialActivity extends BaseActivity {

    private UserInfosView user_info;
    private TextView skills, recommend_reason, treat_address, doctor_money;

    @Override
    protected View getCustomView() {
        return getLayoutInflater().inflate(R.layout.act_doctor_material, null);
    }

    @Override
    protected void initView() {
        tb.mMiddleTv.setText("专家资料");
        user_info = (UserInfosView) findViewById(R.id.user_info);
        skills = (TextView) findViewById(R.id.skills);
        recommend_reason = (TextView) findViewById(R.id.recommend_reason);
        treat_address = (TextView) findViewById(R.id.treat_address);
        doctor_money = (TextView) findViewById(R.id.doctor_money);
    }

    @Override
    protected void initData() {
        // A missing "id" extra falls back to 0, and that 0 is still sent as the doctor id.
        getService().getProfileById(getIntent().getIntExtra("id", 0), getGetParams(),
                new CallBack<BaseResponse<ProfileResp>>() {
                    @Override
                    public void onSuccess(BaseResponse<ProfileResp> resp) {
                        // Both placeholders are cleared first; the empty view comes back only when
                        // errcode is not 0.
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
        skills.setText(data.getSkills());
        // A null list leaves the view's text as it was in the layout.
        if (data.getRecommendReason() != null) {
            recommend_reason.setText(TextUtils.join(",", data.getRecommendReason()));
        }
        if (data.getTreatAddress() != null) {
            treat_address.setText(TextUtils.join("\n", data.getTreatAddress()));
        }
        // Amounts are in cents; a type the doctor does not offer is null and left out.
        String[] moneys = {data.getTreatMoney(), data.getInspectMoney(), data.getAdmissionMoney()};
        StringBuilder money = new StringBuilder();
        // Index i pairs each amount with ReserveUtils.reserve_type_arr[i], so the array order
        // (treat, inspect, admission) must match that table. For example treatMoney "15000" and
        // inspectMoney "3050", with admission null, give "<type0> ￥150.0  <type1> ￥30.5". An
        // amount that is not a number makes parseFloat throw NumberFormatException.
        for (int i = 0; i < moneys.length; i++) {
            if (moneys[i] != null) {
                money.append(ReserveUtils.reserve_type_arr[i]).append(" ￥")
                        .append(Float.parseFloat(moneys[i]) / 100).append("  ");
            }
        }
        // trim drops the two trailing spaces; the text is empty when all three amounts are null.
        doctor_money.setText(money.toString().trim());
    }
}
