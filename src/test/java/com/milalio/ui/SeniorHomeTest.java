/*
 * Tests the senior's home tab and TimeManagerActivity, where each weekday holds 0 to 3: 1 for the
 * morning plus 2 for the afternoon. openHome builds HomeActivity, finds its BigDoctorHomeFragment
 * and waits for the calendar to show the seeded week. marks reads a week back from the calendar
 * cells' content descriptions, one character per weekday, and values reads a week from
 * TimeManagerActivity's row images. Edits are saved through the toolbar's right text; the tests
 * then check the calendar, the SaveTreatTime event and the profile. The home controller stays in a
 * field so closeHome can end its lifecycle after each test.
 */
package com.milalio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.milalio.AppTestRunner;
import com.milalio.Jobs;
import com.milalio.MYAPP;
import com.milalio.entity.ProfileResp;
import com.milalio.entity.SaveTreatTime;
import com.milalio.entity.TreatTimeMap;
import com.milalio.toolbox.HttpHelper;
import com.milalio.ui.fragment.BigDoctorHomeFragment;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import net.milalio.surgery.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import sun.bob.mcalendarview.vo.DateData;

/** The senior's home, treat times, and TimeManagerActivity's arithmetic. */
@RunWith(AppTestRunner.class)
public class SeniorHomeTest {

    /** Senior 1001's seeded week, Monday to Sunday: 3 1 0 2 3 0 0. */
    private static final String SEED_WEEK = "全上-下全--";

    private ActivityController<HomeActivity> home;

    @After
    public void closeHome() {
        if (home != null) {
            home.pause().stop().destroy();
        }
    }

    @Test
    public void homeShowsBannersAndTheMarkedCalendarAndItsPageCanBeRebuilt() {
        Jobs.login(Jobs.SENIOR);
        BigDoctorHomeFragment f = openHome();
        ViewPager banners = (ViewPager) ((ViewGroup) f.getView().findViewById(R.id.flybanner)).getChildAt(0);
        Jobs.waitFor(() -> banners.getAdapter() != null && banners.getAdapter().getCount() == 3);
        for (int i = 0; i < banners.getChildCount(); i++) {
            // The page on screen is the child whose left edge equals the pager's scroll offset.
            if (banners.getChildAt(i).getLeft() == banners.getScrollX()) {
                banners.getChildAt(i).performClick(); // the first banner, /link?url=...
            }
        }
        Intent web = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("平台介绍", web.getStringExtra("title"));

        // The page's view is destroyed and rebuilt in the same, living fragment.
        home.get().pager.setCurrentItem(2, false);
        idle();
        assertNull(f.getView());
        home.get().pager.setCurrentItem(0, false);
        Jobs.waitFor(() -> f.getView() != null && SEED_WEEK.equals(marks(f)));
    }

    @Test
    public void treatTimesAreEditedFromTheHomeAndTheCalendarAndProfileFollow() {
        Jobs.login(Jobs.SENIOR);
        BigDoctorHomeFragment f = openHome();
        f.getView().findViewById(R.id.moring_and_afternoon).performClick();
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        TimeManagerActivity t = Robolectric.buildActivity(TimeManagerActivity.class, intent).setup().get();
        // Wednesday was 0, and the day checkbox turns 0 into 3; Monday was 3, and the morning tap
        // clears the 1 to leave 2.
        click(t, 2, R.id.week); // Wednesday: the whole day
        click(t, 0, R.id.am_ll); // Monday: the afternoon only
        t.tb.mRightTv2.performClick();
        Jobs.waitFor(() -> t.isFinishing() && ShadowToast.showedToast("保存成功"));
        assertEquals("下上全下全--", marks(f));
        ProfileResp p = Jobs.call(cb -> MYAPP.app.getService().getProfile(HttpHelper.getGetParams(), cb));
        // The profile stores the week under day names; a TreeMap sorts them so the string is
        // stable.
        assertEquals("{fri=3, mon=2, sat=0, sun=0, thu=2, tue=1, wed=3}", new TreeMap<>(p.getTreatTime()).toString());
    }

    @Test
    public void morningAndAfternoonClicksKeepEachDayIn0To3AndSaveThatWeek() {
        Jobs.login(Jobs.SENIOR);
        // Keys 1 to 7 run Monday to Sunday and fill rows 0 to 6, as the initial 0123003 shows.
        Map<Integer, String> week = new HashMap<>(Map.of(1, "0", 2, "1", 3, "2", 4, "3", 5, "0", 6, "0", 7, "3"));
        TreatTimeMap extra = new TreatTimeMap();
        extra.setMap(week);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimeManagerActivity.class).putExtra("map", extra);
        TimeManagerActivity t = Robolectric.buildActivity(TimeManagerActivity.class, intent).setup().get();
        assertEquals("0123003", values(t));
        // am_ll toggles the 1 and pm_ll toggles the 2, while the day checkbox turns 0 into 3 and
        // any other value into 0. Row 0 goes 0, 1, 3, 2; row 1 goes 1, 3, 1, 0; row 2 goes 2 to 0;
        // row 3 goes 3 to 2; row 4 goes 0 to 3; row 6 goes 3 to 1.
        int[][] clicks = {{0, R.id.am_ll}, {0, R.id.pm_ll}, {0, R.id.am_ll}, {1, R.id.pm_ll}, {1, R.id.pm_ll},
                {1, R.id.am_ll}, {2, R.id.week}, {3, R.id.am_ll}, {4, R.id.week}, {6, R.id.pm_ll}};
        String[] after = {"1123003", "3123003", "2123003", "2323003", "2123003",
                "2023003", "2003003", "2002003", "2002303", "2002301"};
        for (int i = 0; i < clicks.length; i++) {
            click(t, clicks[i][0], clicks[i][1]);
            assertEquals("click " + i, after[i], values(t));
        }
        Saved saved = new Saved();
        EventBus.getDefault().register(saved);
        // Unregistering in finally keeps the subscriber off the default bus even when the wait
        // fails.
        try {
            t.tb.mRightTv2.performClick();
            Jobs.waitFor(() -> saved.map != null);
        } finally {
            EventBus.getDefault().unregister(saved);
        }
        // The event keeps the numeric keys, while the profile below holds the same week under day
        // names.
        assertEquals("{1=2, 2=0, 3=0, 4=2, 5=3, 6=0, 7=1}", new TreeMap<>(saved.map).toString());
        ProfileResp p = Jobs.call(cb -> MYAPP.app.getService().getProfile(HttpHelper.getGetParams(), cb));
        assertEquals("{fri=3, mon=2, sat=0, sun=1, thu=2, tue=0, wed=0}", new TreeMap<>(p.getTreatTime()).toString());
    }

    public static class Saved {
        Map<Integer, String> map;

        @Subscribe
        public void on(SaveTreatTime event) {
            map = event.getMap();
        }
    }

    /** Opens the senior's home and waits for the calendar to show the seeded week. */
    private BigDoctorHomeFragment openHome() {
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        BigDoctorHomeFragment f = null;
        for (Fragment each : home.get().getSupportFragmentManager().getFragments()) {
            if (each instanceof BigDoctorHomeFragment) {
                f = (BigDoctorHomeFragment) each;
            }
        }
        BigDoctorHomeFragment found = f;
        Jobs.waitFor(() -> SEED_WEEK.equals(marks(found)));
        return f;
    }

    /** This month's calendar marks, Monday to Sunday: 上, 下, 全, or - for none. */
    private static String marks(BigDoctorHomeFragment f) {
        char[] week = new char[7];
        collect(f.getView().findViewById(R.id.calendar_exp), Calendar.getInstance(), week);
        return new String(week);
    }

    private static void collect(View v, Calendar now, char[] week) {
        if (v.getTag() instanceof DateData) {
            DateData d = (DateData) v.getTag();
            // The tag's month string counts from 1, while Calendar.MONTH counts from 0.
            int month = Integer.parseInt(d.getMonthString()) - 1;
            // Cells outside the current month are skipped; a month has at least 28 days, so every
            // weekday slot still gets filled.
            if (d.getYear() == now.get(Calendar.YEAR) && month == now.get(Calendar.MONTH)) {
                Calendar day = Calendar.getInstance();
                day.clear();
                day.set(d.getYear(), month, Integer.parseInt(d.getDayString()));
                String desc = v.getContentDescription().toString(); // "12" or "12 全"
                // (DAY_OF_WEEK + 5) % 7 puts Monday first: Monday 2 gives 0, and Sunday 1 gives 6.
                // A description with a space ends in its mark, and one without is a day with no
                // mark, written '-'. Later cells of a weekday overwrite earlier ones.
                week[(day.get(Calendar.DAY_OF_WEEK) + 5) % 7] = desc.contains(" ") ? desc.charAt(desc.length() - 1) : '-';
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), now, week);
            }
        }
    }

    private static void click(TimeManagerActivity t, int day, int id) {
        // Idling first lets the list lay out rows changed by the previous click; getChildAt(day)
        // needs all seven rows on screen.
        idle();
        ((ListView) t.findViewById(R.id.lv)).getChildAt(day).findViewById(id).performClick();
        idle();
    }

    /** Each day's value as the rows show it: 1 for the morning plus 2 for the afternoon. */
    private static String values(TimeManagerActivity t) {
        idle();
        ListView lv = t.findViewById(R.id.lv);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            View row = lv.getChildAt(i);
            int v = (row.findViewById(R.id.am_img).isEnabled() ? 1 : 0) + (row.findViewById(R.id.pm_img).isEnabled() ? 2 : 0);
            // The day checkbox must be ticked exactly when some half is on.
            assertEquals(v != 0, ((CheckBox) row.findViewById(R.id.week)).isChecked());
            s.append(v);
        }
        return s.toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
