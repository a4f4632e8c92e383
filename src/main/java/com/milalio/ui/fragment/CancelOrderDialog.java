package com.milalio.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioGroup;

import net.milalio.surgery.R;

/**
 * Dialog for cancelling an order: who is to blame (patient or doctor) and a free-text reason. Both
 * buttons hand the choice to the listener, which tells them apart by the view id and dismisses
 * the dialog itself. Needs no arguments.
 */
public class CancelOrderDialog extends DialogFragment implements View.OnClickListener {

    /** Reason type sent for blame_patient. */
    private static final int BLAME_PATIENT = 1;
    /** Reason type sent for blame_doctor. */
    private static final int BLAME_DOCTOR = 2;

    private View view;
    private AlertDialogFragmentListener listener;
    private RadioGroup blame_group;
    private EditText cancel_reason;

    public CancelOrderDialog() {
    }

    public interface AlertDialogFragmentListener {
        void onClick(View view, int reason_type, String cancel_reason);
    }

    public void setAlertDialogFragmentListener(AlertDialogFragmentListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_cancel_order, null);
        initView();
        return view;
    }

    private void initView() {
        // Window features must be requested before the content is shown, hence here.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(true);
        blame_group = (RadioGroup) view.findViewById(R.id.blame_group);
        cancel_reason = (EditText) view.findViewById(R.id.cancel_reason);
        view.findViewById(R.id.tv_confirm).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Anything but blame_doctor, including no choice, counts as the patient. A dialog the
        // system recreated has no listener, so a tap only closes it.
        int reasonType = blame_group.getCheckedRadioButtonId() == R.id.blame_doctor ? BLAME_DOCTOR : BLAME_PATIENT;
        if (listener == null) {
            dismiss();
        } else {
            listener.onClick(v, reasonType, cancel_reason.getText().toString().trim());
        }
    }
}
