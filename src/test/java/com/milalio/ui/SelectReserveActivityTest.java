/*
 * Tests SelectReserveActivity, the calendar a booking form opens to choose a treatment half-day.
 * open() logs in, opens the form for senior 1001, taps its time row and builds the calendar from
 * the intent that tap started. It keeps both the form and that intent in fields so a result can be
 * handed back. tapDay finds a day cell by the date in its DateData tag, taps it, and returns the
 * half-day dialog if one was shown. The tests then check which days are refused and how each
 * TREAT_DAYS mark sets the dialog's morning and afternoon boxes.
 */
package com.milalio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.milalio.AppTestRunner;
import com.milalio.Jobs;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import net.milalio.surgery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import sun.bob.mcalendarview.vo.DateData;

@RunWith(AppTestRunner.class)
public class SelectReserveActivityTest {

    /** Senior 1001's treat days by Calendar.DAY_OF_WEEK - 1 (Sunday first): "0" closed, "1" mornings, "2" afternoons, "3" both. */
    private static final String[] TREAT_DAYS = {"0", "3", "1", "0", "2", "3", "0"};

    /**
     * Must produce the same text that cell() builds from a tag, and the same date the chosen time
     * shows on the form.
     */
    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy.MM.dd");

    private ReserveDoctorActivity booking;
    private Intent pick;

    private SelectReserveActivity open() {
        Jobs.login(Jobs.JUNIOR);
        booking = Jobs.booking(Jobs.listedSenior(1001));
        booking.findViewById(R.id.treatment_time).performClick();
        pick = shadowOf(booking).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(SelectReserveActivity.class, pick).setup().get();
    }

    private static Calendar inDays(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        return day;
    }

    /**
     * Depth-first search for the first view whose DateData tag matches day; returns null if the
     * calendar shows no such cell.
     */
    private static View cell(View view, String day) {
        Object tag = view.getTag();
        if (tag instanceof DateData) {
            DateData d = (DateData) tag;
            if (day.equals(d.getYear() + "." + d.getMonthString() + "." + d.getDayString())) return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = cell(((ViewGroup) view).getChildAt(i), day);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the day and returns the half-day dialog it opened, or null. */
    private static DialogFragment tapDay(SelectReserveActivity s, Calendar day) {
        View cell = cell(s.findViewById(R.id.calendar_exp), DAY.format(day.getTime()));
        assertNotNull(cell);
        cell.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A refused tap shows no dialog, so the lookup returns null.
        return (DialogFragment) s.getSupportFragmentManager().findFragmentByTag("MoringAndAfterDialog");
    }

    private static void press(DialogFragment dialog, int id) {
        dialog.getDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aChosenAfternoonReturnsToTheBooking() {
        SelectReserveActivity s = open();
        Calendar day = inDays(1);
        while (!"3".equals(TREAT_DAYS[day.get(Calendar.DAY_OF_WEEK) - 1])) day.add(Calendar.DAY_OF_MONTH, 1);
        DialogFragment dialog = tapDay(s, day);
        press(dialog, R.id.checkAfter);
        press(dialog, R.id.tv_confirm);

        String expected = DAY.format(day.getTime()) + " 下午";
        assertTrue(s.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        // Hands the calendar's result to the form with the intent that started it, as the platform
        // would.
        shadowOf(booking).receiveResult(pick, Activity.RESULT_OK, shadowOf(s).getResultIntent());
        assertEquals(expected, ((TextView) booking.findViewById(R.id.treatment_time)).getText().toString());
    }

    @Test
    public void refusesTodayEarlierAndClosedDaysAndOffersTheDaysHalves() {
        SelectReserveActivity s = open();
        // Yesterday and today are both refused with the same toast and no dialog.
        for (int days = -1; days <= 0; days++) {
            assertNull(tapDay(s, inDays(days)));
            assertEquals("请选择今天之后的预约时间", ShadowToast.getTextOfLatestToast());
        }
        // The coming week holds each weekday once.
        for (int days = 1; days <= 7; days++) {
            Calendar day = inDays(days);
            String mark = TREAT_DAYS[day.get(Calendar.DAY_OF_WEEK) - 1];
            // Counting toasts proves that a closed day adds exactly one.
            int toasts = ShadowToast.shownToastCount();
            DialogFragment dialog = tapDay(s, day);
            if (mark.equals("0")) {
                assertNull(dialog);
                assertEquals(toasts + 1, ShadowToast.shownToastCount());
                assertEquals("您选择的时间不可预约", ShadowToast.getTextOfLatestToast());
                continue;
            }
            CheckBox morning = (CheckBox) dialog.getDialog().findViewById(R.id.checkMoring);
            CheckBox afternoon = (CheckBox) dialog.getDialog().findViewById(R.id.checkAfter);
            // Mark 1 checks the morning and makes the afternoon unclickable, mark 2 does the
            // reverse, and mark 3 checks neither and leaves both clickable; the mark doubles as
            // the failure message.
            assertEquals(mark, mark.equals("1"), morning.isChecked());
            assertEquals(mark, mark.equals("2"), afternoon.isChecked());
            assertEquals(mark, !mark.equals("2"), morning.isClickable());
            assertEquals(mark, !mark.equals("1"), afternoon.isClickable());
            if (mark.equals("3")) {
                press(dialog, R.id.tv_confirm);
                // With both halves open and neither ticked, confirming is refused.
                assertEquals("请选择具体的预约时间", ShadowToast.getTextOfLatestToast());
            }
            press(dialog, R.id.tv_cancel);
            assertFalse(s.isFinishing());
        }
        // Without treat times every later day is offered; after a rotation the dialog only closes.
        ActivityController<SelectReserveActivity> bare = Robolectric.buildActivity(SelectReserveActivity.class).setup();
        assertNotNull(tapDay(bare.get(), inDays(1)));
        bare.recreate();
        // The fragment manager restores the dialog under the same tag after recreate, so it is
        // looked up again from the new activity.
        press((DialogFragment) bare.get().getSupportFragmentManager().findFragmentByTag("MoringAndAfterDialog"), R.id.tv_confirm);
        assertNull(bare.get().getSupportFragmentManager().findFragmentByTag("MoringAndAfterDialog"));
    }
}
