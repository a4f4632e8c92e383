/*
 * Abstract tabbed screen: subclasses supply parallel arrays of tab titles, fragment classes and
 * fragment argument bundles, and onCreate builds a pager whose adapter creates each tab's fragment
 * from those arrays. A tab indicator is bound to the pager, and the pager opens on the tab named
 * by the "index" intent extra. On KitKat and later the status bar is made translucent, and a
 * filler view is sized to its height and painted with the action bar colour. The destroyItem flag
 * decides whether pages leaving the pager are torn down.
 */
package com.milalio.ui;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.milalio.MYAPP;
import com.milalio.pagerindicator.TabPageIndicator;
import com.milalio.toolbox.PhoneUtil;
import com.milalio.toolbox.logger.JXLog;
import com.milalio.view.MyViewPager;
import com.milalio.view.TitleBar;

import net.milalio.surgery.R;

public abstract class BaseTabsActivity extends FragmentActivity {

    /**
     * Intent extra key read in onCreate to pick the first visible tab; when the extra is absent
     * the current default_index (0) is kept.
     */
    public static final String INDEX = "index";

    public MyViewPager pager;

    private TabPageIndicator indicator;

    private FragmentPagerAdapter adapter;

    int default_index = 0;

    /**
     * Entry i of title, clazz and bundle together describe tab i; getCount uses title.length, so
     * clazz and bundle need at least that many entries or getItem throws.
     */
    String[] title;

    Class<? extends Fragment>[] clazz;
    Bundle[] bundle;

    Object busEventListener;

    /** 是否 destroyItem */
    private boolean destroyItem = true;
    private boolean isScrollable = true;

    public boolean isDestroyItem() {
        return destroyItem;
    }

    public void setDestroyItem(boolean destroyItem) {
        this.destroyItem = destroyItem;
    }

    /**
     * pager is only assigned in onCreate, so calling this before then throws a
     * NullPointerException.
     */
    public void setViewPagerScrollable(boolean isScrollale) {
        this.isScrollable = isScrollale;

        pager.setScrollble(this.isScrollable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setTheme(R.style.Health_HeaderLines_StyledIndicators);
        default_index = getIntent().getIntExtra(INDEX, default_index);

        // These arrays are fetched before setContentView, so subclass implementations cannot look
        // up views from the layout here.
        title = initTitle();
        clazz = initFragment();
        bundle = initBundle();

        setContentView(R.layout.jx_common_tabs);
        tb = (TitleBar) findViewById(R.id.jx_tb);

        // The adapter is built after the arrays are set because getCount and getItem read them.
        adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());

        pager = (MyViewPager) findViewById(R.id.jx_tabs_pager);
        pager.setAdapter(adapter);

        indicator = (TabPageIndicator) findViewById(R.id.jx_tabs_indicator);
        indicator.setViewPager(pager);
        // All three callbacks are empty, so page changes cause no extra work in this class.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }
        });
        // Runs after the adapter is attached so the requested index refers to a real page;
        // ViewPager clamps an index outside 0..count-1 to the nearest valid page.
        pager.setCurrentItem(default_index);
        // Called after setContentView because it looks up status_bar_filler in the inflated
        // layout.
        CJBar();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Only set by CJBar on KitKat and later; on older versions it stays 0.
     */
    int titleBarHeight = 0;

    public void CJBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View statusBar = findViewById(R.id.status_bar_filler);
            ViewGroup.LayoutParams layoutParams = statusBar.getLayoutParams();
            layoutParams.height = PhoneUtil.getStatusBarHeight(this);
            // Sums MYAPP.TTITLEBARHEIGHT and the status bar height; for example, values of 48 and
            // 24 give 72.
            titleBarHeight = MYAPP.TTITLEBARHEIGHT + PhoneUtil.getStatusBarHeight(this);
            statusBar.setLayoutParams(layoutParams);

            int color = getResources().getColor(R.color.actionbar_bg);
            statusBar.setBackgroundColor(color);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public abstract String[] initTitle();

    public abstract Class<? extends Fragment>[] initFragment();

    public abstract Bundle[] initBundle();

    class TabPageIndicatorAdapter extends FragmentPagerAdapter {

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each call creates a new fragment of the tab's class with its bundle as arguments;
            // FragmentPagerAdapter only asks for one when no fragment for that position is already
            // held by the fragment manager.
            return Fragment.instantiate(BaseTabsActivity.this, clazz[position].getName(), bundle[position]);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // When false, the superclass teardown is skipped, so every page visited stays attached
            // and keeps its state and views in memory.
            if (destroyItem) {
                super.destroyItem(container, position, object);
            } else {
                JXLog.d("in viewpager not destroyItem");
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions run from 0 to title.length - 1, so the modulo leaves a valid position
            // unchanged.
            return title[position % title.length];
        }

        @Override
        public int getCount() {
            return title.length;
        }

    }

    TitleBar tb;

}
