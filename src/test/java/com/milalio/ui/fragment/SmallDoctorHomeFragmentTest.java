/*
 * Tests the first home tab a junior user sees: a banner pager whose images start different
 * activities, a list of seniors that loads more pages on scroll, and area, title and department
 * filters that reload it. open logs in, builds the home activity, waits for the tab fragment's
 * view and its first fifteen rows, and stores the activity, the tab's view and the recycler in
 * fields the helpers share; every test calls it first. The helpers click filter list items, scroll
 * the recycler, search views by text and read a banner image's request, idling the main looper
 * where the next step depends on the result.
 */
package com.milalio.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.milalio.AppTestRunner;
import com.milalio.Jobs;
import com.milalio.entity.ProfileResp;
import com.milalio.ui.DoctorMaterialActivity;
import com.milalio.ui.HomeActivity;
import com.milalio.ui.ReserveDoctorActivity;
import com.milalio.ui.WebViewActivity;
import com.milalio.ui.adapter.ReserveAdapter;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.milalio.surgery.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class SmallDoctorHomeFragmentTest {

    /**
     * Filled by open; close skips the teardown when open never ran.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity activity;
    private View home;
    private XRecyclerView list;

    @After
    public void close() {
        // The home fragment stays registered on the shared EventBus until its view is destroyed.
        if (controller != null) controller.pause().stop().destroy();
    }

    private void open() {
        Jobs.login(Jobs.JUNIOR);
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        activity = controller.get();
        // The tab is the first fragment in the manager, so the wait covers both its arrival and
        // its view.
        Jobs.waitFor(() -> tab() != null && tab().getView() != null);
        Fragment fragment = tab();
        assertTrue(fragment instanceof SmallDoctorHomeFragment);
        home = fragment.getView();
        list = (XRecyclerView) home.findViewById(R.id.reserve_recyclerview);
        Jobs.waitFor(() -> rows() == 15);
    }

    private Fragment tab() {
        List<Fragment> tabs = activity.getSupportFragmentManager().getFragments();
        // Returns null while the manager has no fragments yet, so the wait in open keeps polling
        // instead of failing on an empty list.
        return tabs.isEmpty() ? null : tabs.get(0);
    }

    /** Senior rows: the list holds the banner header and the footer besides them. */
    private int rows() {
        // With the first 15 seniors loaded the adapter reports 17.
        return list.getAdapter().getItemCount() - 2;
    }

    private void scrollToEnd() {
        list.scrollBy(0, 100000); // a long drag upward, through the list's own scroll listener
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView findText(View view, String text) {
        // Depth-first: the view itself is checked before its children, in child order; the first
        // TextView whose text matches exactly wins, and null means none matched.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private void tap(int listId, int position) {
        ListView lv = (ListView) home.findViewById(listId);
        // The item view is built from the adapter and passed along with the position as its id,
        // which runs the list's click listener without any laid-out children.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pickFilter(int tab, int left, int right) {
        home.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The filter panel opens on a tab click and must close again after a pick.
        assertEquals(View.VISIBLE, home.findViewById(R.id.select_fragment).getVisibility());
        // The title filter has a single list, so only right is used there; area and department
        // pick a left entry and then a right one.
        if (tab == R.id.title_select) {
            tap(R.id.select_depart_listview, right);
        } else {
            tap(R.id.left_classify, left);
            tap(R.id.right_classify, right);
        }
        assertEquals(View.GONE, home.findViewById(R.id.select_fragment).getVisibility());
    }

    private static Object glideModel(View image) throws Exception {
        // Reads the private field named model from the request object stored as the view's tag;
        // the banner test keys its images by this value and finds them under the banner URLs.
        Object request = image.getTag();
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }

    @Test
    public void bannersShowTheirImagesAndRouteByUrl() throws Exception {
        open();
        ViewPager pager = (ViewPager) ((ViewGroup) activity.findViewById(R.id.flybanner)).getChildAt(0);
        Jobs.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        Map<Object, View> images = new HashMap<>();
        // Each page is selected and laid out in turn, and every child the pager holds is recorded,
        // so all three images are found even though a pager keeps only a few pages alive.
        for (int i = 0; i < 3; i++) {
            pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            for (int c = 0; c < pager.getChildCount(); c++) images.put(glideModel(pager.getChildAt(c)), pager.getChildAt(c));
        }

        // The banner URLs are built from the server address given as a system property.
        String banners = System.getProperty("milalio.server") + "/files/banner/";
        images.get(banners + "1.jpg").performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("http://www.clinicapp.example/about", link.getStringExtra("url"));
        assertEquals("平台介绍", link.getStringExtra("title"));

        images.get(banners + "2.jpg").performClick();
        Intent doctor = shadowOf(activity).getNextStartedActivity();
        assertEquals(DoctorMaterialActivity.class.getName(), doctor.getComponent().getClassName());
        assertEquals(1003, doctor.getIntExtra("id", 0));

        images.get(banners + "3.jpg").performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReserveDoctorActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(ReserveDoctorActivity.FROM_RESERVE_DETAIL, detail.getIntExtra("type", -1));
        assertEquals(1, detail.getIntExtra("appointmentId", 0));
    }

    @Test
    public void seniorListPagesByFifteenUntilNoMore() {
        open();
        // A refused page leaves the list ready for another try.
        Jobs.endSession();
        int toasts = ShadowToast.shownToastCount();
        scrollToEnd();
        Jobs.waitFor(() -> ShadowToast.shownToastCount() == toasts + 2); // 请先登录, from the app and from the list
        Jobs.login(Jobs.JUNIOR);
        // Scrolling back a little first makes the next scroll to the end a fresh drag, so
        // load-more runs again.
        list.scrollBy(0, -500);
        scrollToEnd();
        // The 15 rows already loaded plus a last page of 5 make 20.
        Jobs.waitFor(() -> rows() == 20);
        scrollToEnd();
        // A further scroll finds nothing more; the footer shows its no-more text and the count
        // stays at 20.
        TextView footer = findText(list, "没有更多了");
        assertNotNull(footer);
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertEquals(20, rows());

        // A card recycled for a senior with no reasons shows none.
        ProfileResp with = Jobs.listedSenior(1001);
        // The second profile is a Gson round-trip copy of the first without recommendReason, so
        // that field is absent for it.
        JsonObject without = new Gson().toJsonTree(with).getAsJsonObject();
        without.remove("recommendReason");
        ReserveAdapter cards = new ReserveAdapter(tab(), Arrays.asList(with, new Gson().fromJson(without, ProfileResp.class)));
        ReserveAdapter.ViewHolder card = cards.onCreateViewHolder(list, 0);
        // Binding the card with reasons first and then the one without shows that the second bind
        // clears the text left by the first.
        cards.onBindViewHolder(card, 0);
        cards.onBindViewHolder(card, 1);
        assertEquals("", ((TextView) card.itemView.findViewById(R.id.assess_tv)).getText().toString());
    }

    @Test
    public void filtersReloadTheListAndAllClearsThem() {
        open();
        // A one-page filter, then 全部, must page again to the end.
        pickFilter(R.id.area_select, 3, 0);
        assertEquals("广州市", ((TextView) home.findViewById(R.id.area_select)).getText().toString());
        Jobs.waitFor(() -> rows() == 3);
        // Left entry 0 clears the area filter, so the list starts again from a 15-row page.
        pickFilter(R.id.area_select, 0, 0);
        Jobs.waitFor(() -> rows() == 15);
        scrollToEnd();
        Jobs.waitFor(() -> rows() == 20);

        // Filters combine: the title alone gives 11 rows, adding a department gives 3, and
        // clearing the title keeps the department filter, which gives 4.
        pickFilter(R.id.title_select, 0, 1);
        Jobs.waitFor(() -> rows() == 11);
        pickFilter(R.id.depart_select, 1, 1);
        assertEquals("骨科", ((TextView) home.findViewById(R.id.depart_select)).getText().toString());
        Jobs.waitFor(() -> rows() == 3);
        pickFilter(R.id.title_select, 0, 0);
        Jobs.waitFor(() -> rows() == 4);
    }
}
