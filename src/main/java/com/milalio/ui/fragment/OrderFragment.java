/*
 * Shows the order screen as three swipeable OrderListFragment pages under a fixed tab bar: in
 * progress, finished and all. Each page is built once in initView with a "type" argument equal to
 * its position plus one, and the pager adapter hands back those same instances by position. Each
 * page loads its own data, so this host only sets up the toolbar and hides its loading and empty
 * views.
 */
package com.milalio.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.milalio.surgery.R;

public class OrderFragment extends BaseFragment  {

    private ViewPager view_pager;
    private TabLayout tabs;
    /**
     * Tab titles are looked up by page position, so their order must match the fragments array.
     */
    private String[] titles = new String[]{"进行中", "已完成", "全部订单"};

    private Fragment[] fragments = new Fragment[3];
    View view;
    @Override
    public View getCustomView(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.order_home, null);
        return view;
    }

    @Override
    public void initView() {
        hideLoadingView();
        hideEmptyView();
        tb.mMiddleTv.setText("订单管理");
        // Both left toolbar buttons are hidden because this is a top-level screen with no back
        // action.
        tb.mLeftTv.setVisibility(View.INVISIBLE);
        tb.mLeftTv1.setVisibility(View.INVISIBLE);
        tb.setVisibility(View.VISIBLE);
        tabs = (TabLayout) findViewById(R.id.tabs);
        for (String title : titles) {
            tabs.addTab(tabs.newTab().setText(title));
        }
        tabs.setTabMode(TabLayout.MODE_FIXED);
        tabs.setTabGravity(TabLayout.GRAVITY_FILL);
        for (int i = 0; i < 3; i++) {
            Bundle bundle = new Bundle();
            // Position 0 gets type 1 (type_ing), position 1 gets type 2 (type_finish), and
            // position 2 gets type 3 (type_all).
            bundle.putInt("type", i + 1);
            fragments[i] = Fragment.instantiate(getActivity(), OrderListFragment.class.getName(), bundle);
        }
        view_pager = (ViewPager) findViewById(R.id.view_pager);
        // A limit of 3 covers all three pages, so switching tabs keeps each list's view and loaded
        // data instead of rebuilding them.
        view_pager.setOffscreenPageLimit(3);
        view_pager.setAdapter(new FragmentPagerAdapter(getFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // Links tab selection and page swipes, with tab labels taken from getPageTitle.
        tabs.setupWithViewPager(view_pager);
    }

    @Override
    public void initData() {
        // No request is made here; each OrderListFragment loads its own list.
        hideEmptyView();
        hideLoadingView();
    }

}
