/*
 * Opens a booked appointment through the detail route and checks that ReserveDoctorActivity shows
 * it read-only: a title, patient fields that take no input, the status on a button that cannot be
 * tapped, the attached files, and no actions for a junior. The second test pins the money rule:
 * the row appears only for an expertType 2 senior whose price is above zero. openDetail launches
 * the screen the way a list row or banner does, then blocks until the asynchronous load has filled
 * the name.
 */
package com.milalio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.milalio.AppTestRunner;
import com.milalio.Jobs;
import com.milalio.toolbox.ActionUtil;

import net.milalio.surgery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The read-only detail and its money rule. */
@RunWith(AppTestRunner.class)
public class ReserveDetailTest {

    @Test
    public void detailOpensReadOnlyWithStatusMoneyAndFiles() {
        Jobs.login(Jobs.JUNIOR);
        ReserveDoctorActivity a = openDetail(1);
        EditText name = a.findViewById(R.id.patient_name);
        assertEquals("预约详情", a.tb.mMiddleTv.getText().toString());
        assertEquals("张伟", name.getText().toString());
        assertFalse(name.isFocusable());
        assertEquals(InputType.TYPE_NULL, name.getInputType());
        assertEquals("上腹痛三月，胃镜提示胃窦占位", text(a, R.id.patient_detail));
        assertEquals("面诊", text(a, R.id.reserve_type));
        assertEquals("接诊中", text(a, R.id.reserve_btn));
        assertFalse(a.findViewById(R.id.reserve_btn).isClickable());
        assertFalse(a.findViewById(R.id.reserve_type_linear).isClickable());
        assertFalse(a.findViewById(R.id.money_linear).isShown()); // expertType 1: its 20000 is not shown
        RecyclerView files = a.findViewById(R.id.select_photo_recyclerview);
        assertEquals(View.VISIBLE, files.getVisibility());
        assertEquals(2, files.getAdapter().getItemCount());
        assertEquals(View.GONE, a.findViewById(R.id.big_doctor_linear).getVisibility()); // juniors get no actions
    }

    @Test
    public void moneyIsShownOnlyForAChiefSeniorWithANonZeroPrice() {
        Jobs.login(Jobs.JUNIOR);
        ReserveDoctorActivity chief = openDetail(4); // senior 1003, expertType 2, admission 200000
        assertTrue(chief.findViewById(R.id.money_linear).isShown());
        // The stored admission 200000 shows as ￥2000.0, a hundredth of it, and 入院 names which
        // price it is.
        assertEquals("￥2000.0", text(chief, R.id.reserve_money));
        assertEquals("入院", text(chief, R.id.money_intro));

        int free = Jobs.book(1002, 3); // senior 1002 is expertType 2 with no admission price
        // This senior has the same expertType as the chief above, so only the missing price keeps
        // this row hidden.
        assertFalse(openDetail(free).findViewById(R.id.money_linear).isShown());
    }

    /** Opens an appointment's detail the way a row or banner does, and waits for it to load. */
    private static ReserveDoctorActivity openDetail(int appointmentId) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The host only records the launch; its started intent is replayed below to build the real
        // screen with the same extras.
        ActionUtil.toReserveDoctor(host, null, ReserveDoctorActivity.FROM_RESERVE_DETAIL, appointmentId);
        ReserveDoctorActivity a = Robolectric.buildActivity(ReserveDoctorActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // The name is filled only once the detail reply arrives, so a non-empty name marks the
        // load as done; asserting earlier would read the empty form.
        Jobs.waitFor(() -> text(a, R.id.patient_name).length() > 0);
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
