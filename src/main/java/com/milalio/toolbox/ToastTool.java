/*
 * Shows a short toast centered on screen with a custom layout holding the message and, when the
 * given resource id is positive, an icon. It inflates with the application context and no parent
 * view, so callers need no activity of their own.
 */
package com.milalio.toolbox;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.milalio.MYAPP;

import net.milalio.surgery.R;

@SuppressLint("InflateParams")
public class ToastTool {

    public static void showMiddleToastWithIcon(String msg, int icoId) {
        View view = LayoutInflater.from(MYAPP.app).inflate(R.layout.toast_with_icon_gravity_center, null);
        TextView mTv = (TextView) view.findViewById(R.id.msg);
        mTv.setText(msg);
        // Ids of zero or below leave the icon at whatever visibility the layout gives it.
        if (icoId > 0) {
            ImageView mIco = (ImageView) view.findViewById(me.iwf.photopicker.R.id.icon);
            mIco.setImageResource(icoId);
            mIco.setVisibility(View.VISIBLE);
        }

        Toast toast = Toast.makeText(MYAPP.app, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(view);
        toast.show();
    }
}
