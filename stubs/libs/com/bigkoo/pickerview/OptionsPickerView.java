/*
 * Stand-in for the Android-PickerView library's OptionsPickerView, written from the app's calls:
 * new OptionsPickerView(Context), setPicker(ArrayList), setCyclic(boolean, boolean, boolean),
 * setSelectOptions(int), show(), isShowing(), dismiss() and setOnoptionsSelectListener(...).
 * A dialog with one NumberPicker and 取消/确定 buttons; the listener is read when 确定 is tapped.
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;

import java.util.ArrayList;

public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final Dialog dialog;
    private final NumberPicker picker;
    private ArrayList<T> items = new ArrayList<>();
    private boolean cyclic;
    private int selected;
    private OnOptionsSelectListener listener;

    public OptionsPickerView(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        picker = new NumberPicker(context);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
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
        }, picker));
        PickerDialogs.placeAtBottom(dialog);
        apply();
    }

    public void setPicker(ArrayList<T> options) {
        items = options == null ? new ArrayList<T>() : options;
        apply();
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        cyclic = cyclic1;
        apply();
    }

    public void setSelectOptions(int option1) {
        selected = option1;
        apply();
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        apply();
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    private void apply() {
        int n = items.size();
        String[] labels = new String[Math.max(n, 1)];
        labels[0] = "";
        for (int i = 0; i < n; i++) labels[i] = String.valueOf(items.get(i));
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(labels.length - 1);
        picker.setDisplayedValues(labels);
        picker.setValue(Math.max(0, Math.min(selected, labels.length - 1)));
        picker.setWrapSelectorWheel(cyclic);
    }

    private void confirm() {
        dialog.dismiss();
        if (items.isEmpty()) return;
        selected = picker.getValue();
        if (listener != null) listener.onOptionsSelect(selected, 0, 0);
    }
}
