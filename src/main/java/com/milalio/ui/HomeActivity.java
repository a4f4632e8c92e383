package com.milalio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.milalio.MYAPP;
import com.milalio.entity.LoginResp;
import com.milalio.ui.fragment.BigDoctorHomeFragment;
import com.milalio.ui.fragment.MineFragment;
import com.milalio.ui.fragment.OrderFragment;
import com.milalio.ui.fragment.SmallDoctorHomeFragment;

/**
 * The main screen: home, orders and mine. A senior's home is the calendar of treat times, a
 * junior's the list of seniors to book.
 */
public class HomeActivity extends BaseTabsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With nobody logged in, the login screen comes instead, before any tab is built.
        if (MYAPP.app.getLoginUser() == null) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    @Override
    public String[] initTitle() {
        return new String[]{"首页", "订单", "我的"};
    }

    @SuppressWarnings("unchecked")
    @Override
    public Class<? extends Fragment>[] initFragment() {
        LoginResp user = MYAPP.app.getLoginUser();
        Class<? extends Fragment> home = user != null && "senior".equals(user.getType())
                ? BigDoctorHomeFragment.class : SmallDoctorHomeFragment.class;
        return new Class[]{home, OrderFragment.class, MineFragment.class};
    }

    @Override
    public Bundle[] initBundle() {
        return new Bundle[3];
    }
}
