package com.milalio.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import net.milalio.surgery.R;

/**
 * Dialog for picking a morning or afternoon slot. The two boxes act as exclusive choices, and the
 * chosen labels are handed to the listener when either button is tapped.
 */
public class MoringAndAfterDialog extends DialogFragment implements View.OnClickListener{
    private String tv_left;
    private String tv_right;
    public TextView tv_cancel;
    public TextView tv_confirm;
    private View view;
    private AlertDialogFragmentListener listener;
    private CheckBox checkAfter;
    private CheckBox checkMoring;
    private Bundle bundle;
    private TextView title;
    private String reserveType;
    private String moring="";
    private String after="";

    public MoringAndAfterDialog() {
    }

    /**
     * A fragment restored by the framework is built through the no-argument constructor, so a
     * listener given here is not carried over and has to be set again with
     * setAlertDialogFragmentListener.
     */
    @SuppressLint("ValidFragment")
    public MoringAndAfterDialog(AlertDialogFragmentListener listener) {
        this.listener = listener;
    }

    public void setAlertDialogFragmentListener(AlertDialogFragmentListener listener){
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.moring_and_after, null);
        // Callers must supply arguments; without them bundle is null and this throws. A missing
        // "reserveType" leaves both halves open, as "3" does.
        bundle = getArguments();
        reserveType = bundle.getString("reserveType");
        initView();
        return view;
    }

    public interface AlertDialogFragmentListener{
        void onClick(View v, String moring, String after);
    }

    private void initView(){
        // The title feature has to be requested before the dialog's content is shown, which is why
        // this runs from onCreateView.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(true);
        title = (TextView) view.findViewById(me.iwf.photopicker.R.id.title);
        title.setText("选择预约时间");
        tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);

        checkMoring = (CheckBox) view.findViewById(R.id.checkMoring);
        checkAfter = (CheckBox) view.findViewById(R.id.checkAfter);
        // Checking one box clears the other and its label, so at most one of moring/after is
        // non-empty. Unchecking empties only its own label.
        checkMoring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkMoring.isChecked()){
                    moring = "上午";
                    checkAfter.setChecked(false);
                    after = "";
                }else{
                    moring = "";
                }
            }
        });
        checkAfter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkAfter.isChecked()){
                    after = "下午";
                    checkMoring.setChecked(false);
                    moring = "";
                }else{
                    after = "";
                }
            }
        });
        // Set after the listeners, since setOnClickListener makes a view clickable again. "1"
        // offers only the morning: it is preselected and the afternoon box is greyed and
        // unclickable. "2" is the reverse. "3" leaves both open and unchecked.
        if("1".equals(reserveType)){
            checkMoring.setChecked(true);
            checkAfter.setClickable(false);
            checkAfter.setTextColor(getResources().getColor(R.color.main_text_hint_color));
            moring = "上午";
        }else if("2".equals(reserveType)){
            checkMoring.setClickable(false);
            checkAfter.setChecked(true);
            after = "下午";
            checkMoring.setTextColor(getResources().getColor(R.color.main_text_hint_color));
        }else if("3".equals(reserveType)){
        }
    }

    @Override
    public void onClick(View v) {
        // Confirm and cancel both land here, and the listener tells them apart by v. An unchosen
        // slot is passed as "". A dialog the system recreated has no listener, so a tap only
        // closes it.
        if (listener == null) {
            dismiss();
        } else {
            listener.onClick(v, moring, after);
        }
    }
}
