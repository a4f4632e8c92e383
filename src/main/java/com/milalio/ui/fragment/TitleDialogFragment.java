/*
 * Shows a confirmation dialog whose title, body and two button labels come from its arguments
 * bundle under the keys title, content01, tv_confirm and tv_cancel. The labels are read only
 * inside setAlertDialogFragmentListener, so arguments must be set before that call, and the call
 * must come before the view is built for the texts to show. Button taps are forwarded to the
 * listener or close the dialog.
 */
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
import android.widget.TextView;

import net.milalio.surgery.R;

public class TitleDialogFragment extends DialogFragment implements View.OnClickListener {

    private TextView title_tv;
    private TextView content01_tv;
    public TextView tv_confirm, tv_cancel;

    private String title,content01;
    private String confirm,cancel;
    private AlertDialogFragmentListener listener;
    private View view;
    private Bundle bundle;

    /**
     * DialogFragment needs a public no-argument constructor so the system can recreate it.
     */
    public TitleDialogFragment() {

    }

    public interface AlertDialogFragmentListener {
        void onClick(View v, String typeName);


    }

    /**
     * This reads getArguments() as well as storing the listener, so arguments must already be set
     * when it is called.
     */
    public void setAlertDialogFragmentListener(AlertDialogFragmentListener listener) {
        this.listener = listener;
        bundle = getArguments();
        title = bundle.getString("title");
        content01 = bundle.getString("content01");
        confirm = bundle.getString("tv_confirm");
        cancel = bundle.getString("tv_cancel");
    }

    @SuppressLint("ValidFragment")
    public TitleDialogFragment(AlertDialogFragmentListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.title_dialog, null);
        initView();
        return view;
    }

    private void initView() {
        // Requesting the window feature here, before the view is returned, is required because it
        // must precede content being set.
        this.getDialog().requestWindowFeature(
                Window.FEATURE_NO_TITLE); // 去掉标题栏
        // 去掉默认的dialog背景
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(true); // 点外部可取消自己
        title_tv = (TextView)view.findViewById(me.iwf.photopicker.R.id.title);
        content01_tv = (TextView)view.findViewById(R.id.content01_tv);
        tv_confirm = (TextView)view.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);
        tv_cancel = (TextView)view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        title_tv.setText(title);
        content01_tv.setText(content01);
        tv_confirm.setText(confirm);
        tv_cancel.setText(cancel);

    }

    @Override
    public void onClick(View v) {

        // Both buttons report through the same call with an empty typeName; the listener tells
        // them apart by the view id. A dialog the system recreated has no listener, so a tap
        // only closes it.
        if (listener == null) {
            dismiss();
        } else {
            this.listener.onClick(v, "");
        }
    }


}
