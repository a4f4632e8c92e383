/*
 * Stand-in for the Android-PickerView library's TimePickerView, written from the app's calls:
 * new TimePickerView(Context, Type.YEAR_MONTH_DAY), setRange(int, int), setTime(Date),
 * setCyclic(boolean), setCancelable(boolean), show(), isShowing(), dismiss() and
 * setOnTimeSelectListener(...). A dialog with year/month/day NumberPickers and 取消/确定 buttons;
 * the listener is read when 确定 is tapped and gets the chosen day at 00:00 and "".
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, String moringOrAfter);
    }

    private final Dialog dialog;
    private final NumberPicker year;
    private final NumberPicker month;
    private final NumberPicker day;
    private int startYear = 1900;
    private int endYear = 2100;
    private OnTimeSelectListener listener;

    public TimePickerView(Context context, Type type) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        year = picker(context, "%d年");
        month = picker(context, "%d月");
        day = picker(context, "%d日");
        month.setMinValue(1);
        month.setMaxValue(12);
        day.setMinValue(1);
        NumberPicker.OnValueChangeListener fixDays = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        year.setOnValueChangedListener(fixDays);
        month.setOnValueChangedListener(fixDays);
        dialog.setContentView(PickerDialogs.frame(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        }, year, month, day));
        PickerDialogs.placeAtBottom(dialog);
        setRange(startYear, endYear);
        setTime(new Date());
    }

    private static NumberPicker picker(Context context, final String format) {
        NumberPicker p = new NumberPicker(context);
        p.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        p.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(format, value);
            }
        });
        return p;
    }

    public void setRange(int startYear, int endYear) {
        this.startYear = Math.min(startYear, endYear);
        this.endYear = Math.max(startYear, endYear);
        year.setMinValue(this.startYear);
        year.setMaxValue(this.endYear);
        updateDays();
    }

    public void setTime(Date date) {
        Calendar c = Calendar.getInstance();
        if (date != null) c.setTime(date);
        year.setValue(Math.max(startYear, Math.min(endYear, c.get(Calendar.YEAR))));
        month.setValue(c.get(Calendar.MONTH) + 1);
        updateDays();
        day.setValue(Math.min(c.get(Calendar.DAY_OF_MONTH), day.getMaxValue()));
    }

    public void setCyclic(boolean cyclic) {
        year.setWrapSelectorWheel(cyclic);
        month.setWrapSelectorWheel(cyclic);
        day.setWrapSelectorWheel(cyclic);
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    private void updateDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, 1);
        int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        int keep = Math.min(day.getValue(), max);
        boolean wrap = day.getWrapSelectorWheel();
        day.setMaxValue(max);
        day.setValue(Math.max(1, keep));
        day.setWrapSelectorWheel(wrap);
    }

    private void confirm() {
        dialog.dismiss();
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, day.getValue(), 0, 0, 0);
        if (listener != null) listener.onTimeSelect(c.getTime(), "");
    }
}
