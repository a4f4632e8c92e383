/*
 * Drives the order screens of the home activity under Robolectric, with Jobs logging users in,
 * booking orders and waiting on conditions. Each screen test logs in, opens the orders tab through
 * openOrders, finds the three OrderListFragment lists by their type field and waits for their
 * adapters to fill. It then clicks rows, detail buttons and dialog buttons, idling the main looper
 * after each step, and checks the rows, statuses, toasts and dialogs that follow. The home
 * controller is kept in a field so that closeHome can tear it down after each test. The last test
 * binds OrderAdaper directly, with no screen.
 */
package com.milalio.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.milalio.AppTestRunner;
import com.milalio.Jobs;
import com.milalio.MYAPP;
import com.milalio.entity.Appointment;
import com.milalio.entity.AppointmentDetailResq;
import com.milalio.toolbox.HttpHelper;
import com.milalio.ui.HomeActivity;
import com.milalio.ui.ReserveDoctorActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.milalio.surgery.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The order list, finishing from a row or its detail, cancelling, and the rows' status rules. */
@RunWith(AppTestRunner.class)
public class OrdersTest {

    /**
     * Set by openOrders; it stays null in the test that never opens the home screen, which is why
     * closeHome checks it first.
     */
    private ActivityController<HomeActivity> home;

    @After
    public void closeHome() {
        if (home != null) {
            home.pause().stop().destroy(); // unregisters the lists from EventBus
        }
    }

    @Test
    public void tabsPageOrdersByStatusAndRefreshAndLoadMore() {
        Jobs.login(Jobs.JUNIOR);
        // Fourteen bookings on top of the two ongoing orders the junior already has make 16, one
        // more than the 15 rows a first page shows, so load-more has one row left to fetch.
        for (int i = 0; i < 14; i++) {
            Jobs.book(1001, 1); // 2001 now has 16 ongoing orders and 2 finished ones
        }
        openOrders();
        TabLayout tabs = (TabLayout) fragment(OrderFragment.class).getView().findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("进行中", tabs.getTabAt(0).getText());
        assertEquals("已完成", tabs.getTabAt(1).getText());
        assertEquals("全部订单", tabs.getTabAt(2).getText());
        // Types 1, 2 and 3 are the ongoing, finished and full lists; the full list stops at 15
        // rows although 18 orders exist, which shows the page size.
        OrderListFragment ing = list(1), done = list(2), all = list(3);
        Jobs.waitFor(() -> rows(ing) == 15 && rows(done) == 2 && rows(all) == 15);
        // containsAll lets the ongoing rows use any of statuses 1, 3 and 4 without needing all of
        // them, while the finished rows must show exactly 5 and 7.
        assertTrue(Set.of(1, 3, 4).containsAll(statuses(ing)));
        assertEquals(Set.of(5, 7), statuses(done));

        XRecyclerView rv = recycler(ing);
        rv.scrollBy(0, 100000); // to the end, as a finger does
        // The 16th row only arrives once load-more fetches the second page.
        Jobs.waitFor(() -> rows(ing) == 16);
        // Collecting ids into a set catches a second page that repeats rows of the first: 16 rows
        // with 16 distinct ids means there are no duplicates.
        Set<Integer> ids = new HashSet<>();
        for (Appointment a : ing.adapter.data) {
            ids.add(a.getAppointmentId());
        }
        assertEquals(16, ids.size());

        int newest = Jobs.book(1001, 2);
        // Pull-to-refresh only starts from the top, so the list is scrolled back to position 0 and
        // laid out before the drag.
        rv.scrollToPosition(0);
        idle();
        pull(rv);
        // A refresh goes back to one 15-row page, so the count drops from 16 to 15, and the order
        // just booked must come first.
        Jobs.waitFor(() -> rows(ing) == 15 && ing.adapter.data.get(0).getAppointmentId() == newest);
    }

    @Test
    public void seniorFinishesTheLastOngoingOrderFromItsRowAndTheListsReload() {
        // This senior has one ongoing order, id 3, and one finished order, so finishing order 3
        // empties the ongoing list.
        Jobs.login(Jobs.LAST_ORDER_SENIOR);
        openOrders();
        OrderListFragment ing = list(1), done = list(2), all = list(3);
        Jobs.waitFor(() -> rows(ing) == 1 && rows(done) == 1);
        OrderAdaper.ViewHolder row = row(ing, 3);
        // The finish bar on a row shows for a senior on a status-4 order, as the last test checks.
        assertEquals(View.VISIBLE, row.optLl.getVisibility());

        row.opt.performClick();
        idle();
        // The row's finish button opens a TitleDialogFragment in the home activity's fragment
        // manager.
        TitleDialogFragment dialog = (TitleDialogFragment) home.get().getSupportFragmentManager()
                .findFragmentByTag("TitleDialogFragment");
        assertEquals("确认完成", dialog.tv_confirm.getText().toString());
        dialog.tv_confirm.performClick();
        dialog.getDialog().cancel(); // closed before the reply comes
        // The lists must still reload after the reply even though the dialog is gone, and order 3
        // must move to the finished list.
        Jobs.waitFor(() -> ShadowToast.showedToast("已完成") && rows(ing) == 0 && rows(done) == 2);
        // The cancelled dialog must not stay behind in the fragment manager.
        assertNull(home.get().getSupportFragmentManager().findFragmentByTag("TitleDialogFragment"));
        assertTrue(statuses(done).contains(5));
        assertEmptyAndStatus(ing, all, 5);
    }

    @Test
    public void seniorFinishesFromTheDetailOpenedFromItsRow() {
        // The plain senior has three ongoing orders, so finishing order 1 from its detail leaves
        // two.
        Jobs.login(Jobs.SENIOR);
        openOrders();
        OrderListFragment ing = list(1);
        Jobs.waitFor(() -> rows(ing) == 3);
        // The detail is rotated first with its finish dialog open, so the finish below runs on the
        // recreated activity and a dialog built afresh.
        ReserveDoctorActivity detail = rotateWithDialog(openDetail(ing, 1), R.id.big_doctor_finish);
        detail.findViewById(R.id.big_doctor_finish).performClick();
        idle();
        // The detail's finish dialog is a TitleDialogFragment but is looked up under the tag
        // CancelOrderDialog.
        TitleDialogFragment dialog = (TitleDialogFragment) detail.getSupportFragmentManager()
                .findFragmentByTag("CancelOrderDialog");
        dialog.tv_confirm.performClick();
        // The detail closes itself on success, and the list behind it reloads without any action
        // from the test.
        Jobs.waitFor(() -> ShadowToast.showedToast("已完成") && detail.isFinishing() && rows(ing) == 2);
    }

    @Test
    public void seniorCancelsTheLastOngoingOrderFromItsDetailAndAnEmptyReasonIsRefused() {
        Jobs.login(Jobs.LAST_ORDER_SENIOR);
        openOrders();
        OrderListFragment ing = list(1), all = list(3);
        Jobs.waitFor(() -> rows(ing) == 1);
        // Rotating with the no-operate dialog open first shows that the restored dialog does
        // nothing before the real cancel.
        ReserveDoctorActivity detail = rotateWithDialog(openDetail(ing, 3), R.id.big_doctor_no_operate);
        assertEquals(View.GONE, detail.findViewById(R.id.reserve_btn).getVisibility());
        detail.findViewById(R.id.big_doctor_no_operate).performClick();
        idle();
        CancelOrderDialog dialog = (CancelOrderDialog) detail.getSupportFragmentManager().findFragmentByTag("CancelOrderDialog");
        View confirm = dialog.getDialog().findViewById(R.id.tv_confirm);

        // An empty reason must be refused: confirm shows a toast, the dialog stays open and the
        // list is unchanged.
        confirm.performClick();
        idle();
        assertEquals("请输入取消原因", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.getDialog().isShowing());
        assertEquals(1, rows(ing));

        ((EditText) dialog.getDialog().findViewById(R.id.cancel_reason)).setText(" 患者未到诊 ");
        dialog.getDialog().findViewById(R.id.blame_doctor).performClick();
        confirm.performClick();
        Jobs.waitFor(() -> ShadowToast.showedToast("未做此单") && detail.isFinishing() && rows(ing) == 0);
        // Status 6 is what a cancelled order 3 shows in the full list.
        assertEmptyAndStatus(ing, all, 6);
        // Jobs.call waits for the service callback, so the detail is read back from the server
        // after the cancel has been stored.
        AppointmentDetailResq after = Jobs.call(cb -> MYAPP.app.getService().getAppointmentsDetail(3,
                HttpHelper.getGetParams(), cb));
        assertEquals(2, after.getCancelBlame());
    }

    @Test
    public void rowIconsFollowTheStatusAndOnlyASeniorGetsTheFinishRowOnStatus4() {
        Jobs.login(Jobs.SENIOR);
        List<Appointment> data = new ArrayList<>();
        // One appointment for each status from 1 to 7, so that each bind below covers one status.
        for (int status = 1; status <= 7; status++) {
            Appointment a = new Appointment();
            a.setStatus(status);
            data.add(a);
        }
        // Built straight from a list and the application context, with no fragment or screen
        // behind it.
        OrderAdaper adapter = new OrderAdaper(data, OrderListFragment.type_all, MYAPP.app, null);
        OrderAdaper.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(MYAPP.app), 0);
        // Expected icons are indexed by status minus one, so status 4 sits at index 3.
        int[] icons = {R.drawable.order_prepare, R.drawable.order_invaild, R.drawable.order_wroking,
                R.drawable.order_wroking, R.drawable.order_finished, R.drawable.order_invaild, R.drawable.order_invaild};
        for (int i = 0; i < 7; i++) {
            adapter.onBindViewHolder(holder, i); // one recycled holder, as in a scrolled list
            assertEquals("status " + (i + 1), icons[i], shadowOf(holder.status_img.getDrawable()).getCreatedFromResId());
            // For a senior, only index 3, which is status 4, shows the finish bar.
            assertEquals("status " + (i + 1), i == 3 ? View.VISIBLE : View.GONE, holder.optLl.getVisibility());
        }
        // The login changes after the adapter was built, so the role must be read at bind time:
        // the same status-4 row now hides the bar for a junior.
        Jobs.login(Jobs.JUNIOR);
        adapter.onBindViewHolder(holder, 3);
        assertEquals(View.GONE, holder.optLl.getVisibility());
    }

    /** The ongoing list shows its empty view and no row; the full list has order 3 in its new status. */
    private static void assertEmptyAndStatus(OrderListFragment ing, OrderListFragment all, int status) {
        // no_data_root is the list's empty view, which must become visible once the last ongoing
        // row is gone.
        View empty = ing.getView().findViewById(R.id.no_data_root);
        Jobs.waitFor(() -> empty.getVisibility() == View.VISIBLE
                && all.adapter.data.stream().anyMatch(a -> a.getAppointmentId() == 3 && a.getStatus() == status));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // lays the lists out
        // Position 0 is the refresh header, so position 1 is where the first order row would sit;
        // no order holder there means the list is empty on screen, not only in its data.
        assertFalse(recycler(ing).findViewHolderForAdapterPosition(1) instanceof OrderAdaper.ViewHolder);
    }

    /** Taps an appointment's row and opens the detail it starts, with the senior's buttons shown. */
    private ActivityController<ReserveDoctorActivity> openDetail(OrderListFragment list, int appointmentId) {
        row(list, appointmentId).itemView.performClick();
        // Robolectric records the activities a test starts without launching them, so the test
        // builds the detail itself from the recorded intent.
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(appointmentId, intent.getIntExtra("appointmentId", 0));
        ActivityController<ReserveDoctorActivity> detail = Robolectric.buildActivity(ReserveDoctorActivity.class, intent).setup();
        // big_doctor_linear holds the senior's buttons, and it becomes visible after the detail
        // has loaded the order.
        Jobs.waitFor(() -> detail.get().findViewById(R.id.big_doctor_linear).getVisibility() == View.VISIBLE);
        return detail;
    }

    /**
     * Opens the button's dialog and rotates the detail: the dialog comes back without its listener,
     * and a tap on its confirm button only closes it. Returns the new detail, loaded again.
     */
    private static ReserveDoctorActivity rotateWithDialog(ActivityController<ReserveDoctorActivity> screen, int button) {
        screen.get().findViewById(button).performClick();
        idle();
        // recreate destroys the activity and builds it again in the same controller, and the
        // fragment manager restores the open dialog under the tag CancelOrderDialog for either
        // button.
        screen.recreate();
        idle();
        ReserveDoctorActivity detail = screen.get();
        ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("CancelOrderDialog")).getDialog()
                .findViewById(R.id.tv_confirm).performClick();
        idle();
        // The tap on the restored dialog's confirm button dismisses it, so its tag is gone
        // afterwards.
        assertNull(detail.getSupportFragmentManager().findFragmentByTag("CancelOrderDialog"));
        // The rebuilt activity loads the order again before its buttons can be used.
        Jobs.waitFor(() -> detail.findViewById(R.id.big_doctor_linear).getVisibility() == View.VISIBLE);
        return detail;
    }

    private void openOrders() {
        // Index 1 makes the home activity open on the orders tab.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("index", 1);
        home = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        // Idling runs the queued work, so the tab fragments are attached before the tests look for
        // them.
        idle();
    }

    private <T extends Fragment> T fragment(Class<T> type) {
        // Returns the first fragment of the type in the home activity's manager, and fails the
        // test if there is none.
        for (Fragment f : home.get().getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private OrderListFragment list(int type) {
        for (Fragment f : home.get().getSupportFragmentManager().getFragments()) {
            // The lists are told apart only by their type field, not by tab position.
            if (f instanceof OrderListFragment && ((OrderListFragment) f).type == type) {
                return (OrderListFragment) f;
            }
        }
        throw new AssertionError("no list " + type);
    }

    private static int rows(OrderListFragment list) {
        // Counts the order adapter's own items, so the header that shifts recycler positions by
        // one (see row) is not counted.
        return list.adapter.getItemCount();
    }

    private static Set<Integer> statuses(OrderListFragment list) {
        Set<Integer> s = new HashSet<>();
        for (Appointment a : list.adapter.data) {
            s.add(a.getStatus());
        }
        return s;
    }

    private static XRecyclerView recycler(OrderListFragment list) {
        return (XRecyclerView) list.getView().findViewById(R.id.x_recyclerview);
    }

    /** Scrolls to an appointment's row and returns it; rows sit below the pull-to-refresh header. */
    private static OrderAdaper.ViewHolder row(OrderListFragment list, int appointmentId) {
        for (int i = 0; i < list.adapter.data.size(); i++) {
            if (list.adapter.data.get(i).getAppointmentId() == appointmentId) {
                // Adapter position i + 1 skips the refresh header; the scroll comes first because
                // findViewHolderForAdapterPosition only finds rows that are laid out.
                recycler(list).scrollToPosition(i + 1);
                idle();
                return (OrderAdaper.ViewHolder) recycler(list).findViewHolderForAdapterPosition(i + 1);
            }
        }
        throw new AssertionError("no row " + appointmentId);
    }

    /** Drags the list down from its top far enough to release into a refresh. */
    private static void pull(XRecyclerView rv) {
        // Every event shares one timestamp, and the moves run from y 60 to 410 in 50 px steps,
        // ending 400 px below the touch-down point.
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int y = 60; y <= 410; y += 50) {
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 410, 0));
    }

    private static void idle() {
        // idle runs only the work that is due now; delayed work needs idleFor, as
        // assertEmptyAndStatus uses.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
