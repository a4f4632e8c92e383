/*
 * Shows a user profile card. Every constructor inflates the user_infos layout into this view and
 * caches its children. update loads the avatar with Glide, then fills the text fields and badges
 * from a ProfileResp. The two update overloads differ only in what Glide is bound to: a Context or
 * a Fragment.
 */
package com.milalio.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.milalio.entity.ProfileResp;

import net.milalio.surgery.R;

public class UserInfosView extends RelativeLayout {


    private CircleImageView avatar;
    private TextView name;
    private TextView title;
    private ImageView sex;
    private TextView keshi;
    private TextView zhicheng;
    private TextView hospital;

    public UserInfosView(Context context) {
        super(context);
        init(context);
    }

    public UserInfosView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserInfosView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public UserInfosView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // The layout is inflated with this as root and attached, so its children become this
        // layout's own and findViewById finds them. Each cast assumes the id exists with that view
        // type.
        View view = LayoutInflater.from(context).inflate(R.layout.user_infos, this);
        avatar = (CircleImageView)view.findViewById(R.id.avatar);
        name = (TextView) view.findViewById(R.id.name);
        title = (TextView) view.findViewById(R.id.title);
        sex = (ImageView) view.findViewById(R.id.sex);
        keshi = (TextView) view.findViewById(R.id.keshi);
        zhicheng = (TextView) view.findViewById(R.id.zhicheng);
        hospital = (TextView) view.findViewById(R.id.hospital);

    }

    /**
     * user must be non-null. Gender 2 uses head_gril as both placeholder and error image, and any
     * other value uses head_boy. Glide loads the avatar asynchronously while fill sets the text at
     * once.
     */
    public void update(Context ctx, ProfileResp user) {
        if (user.getGender() == 2) {
            Glide.with(ctx).load(user.getAvatar()).placeholder(R.drawable.head_gril).error(R.drawable.head_gril).into(avatar);
        } else {
            Glide.with(ctx).load(user.getAvatar()).placeholder(R.drawable.head_boy).error(R.drawable.head_boy).into(avatar);
        }

        fill(user);

    }
    /**
     * This works like the Context overload, but Glide ties the request to the fragment's
     * lifecycle, so it follows that fragment's start, stop and destroy.
     */
    public void update(Fragment fragment, ProfileResp user) {
        if (user.getGender() == 2) {
            Glide.with(fragment).load(user.getAvatar()).placeholder(R.drawable.head_gril).error(R.drawable.head_gril).into(avatar);
        } else {
            Glide.with(fragment).load(user.getAvatar()).placeholder(R.drawable.head_boy).error(R.drawable.head_boy).into(avatar);
        }

        fill(user);

    }

    private void fill(ProfileResp user) {
        name.setText(user.getName());
        keshi.setText(user.getSection());
        zhicheng.setText(user.getTitle());
        hospital.setText(user.getHospital());
        // Only gender 2 shows sex_girl; 1 and every other value show sex_boy, the same split as
        // the avatar choice in update.
        if (user.getGender() == 1) {
            sex.setImageResource(R.drawable.sex_boy);
        } else if (user.getGender() == 2) {
            sex.setImageResource(R.drawable.sex_girl);
        } else {
            sex.setImageResource(R.drawable.sex_boy);
        }
        // Expert types 1 and 2 each set a label and a badge background. Any other value hides the
        // title with GONE, so it takes no layout space.
        if (user.getExpertType() == 1) {
            title.setText("资深");
            title.setBackgroundResource(R.drawable.bg_zishen);
        } else if (user.getExpertType() == 2) {
            title.setText("首席");
            title.setBackgroundResource(R.drawable.bg_shouxi);
        } else {
            title.setVisibility(GONE);
        }
    }
}
