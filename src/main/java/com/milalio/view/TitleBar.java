/*
 * Builds a title bar of six TextViews from custom XML attributes: two on the left, one centred and
 * three chained in from the right. Every click on them goes to a single listener. Only the
 * two-argument constructor reads the title_bar styleable, inflates each child from
 * middle_title_bar, positions it with RelativeLayout rules and registers this bar as its click
 * handler. The integer constants serve as view tags, which a listener can read to tell the
 * children apart. Three of them also serve as view ids that other children's rules anchor to.
 * setTitleBarVisibility later shows or hides children by the same constants.
 */
package com.milalio.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milalio.toolbox.Utils;

import net.milalio.surgery.R;

@SuppressLint("NewApi")
public class TitleBar extends RelativeLayout implements View.OnClickListener {
    /**
     * These values are passed to setTag and accepted by setTitleBarVisibility. LEFT_TITLE,
     * RIGHT_TITLE_1 and RIGHT_TITLE_2 are also set as view ids for relative positioning, so the
     * values must stay distinct.
     */
    public static final int RIGHT_TITLE_0 = 0;
    public static final int LEFT_TITLE = 1;
    public static final int MIDDLE_TITLE = 2;
    public static final int RIGHT_TITLE_1 = 3;
    public static final int RIGHT_TITLE_2 = 4;
    public static final int LEFT_TITLE_1 = 11;

    /**
     * These are public so callers can change a child's text or drawables directly. They stay null
     * when the one- or three-argument constructor is used, because only the attribute constructor
     * creates them.
     */
    public TextView mLeftTv, mMiddleTv, mRightTv1, mRightTv2, mRightTv0, mLeftTv1;
    private Drawable mLeftBackground, mMiddleBackground, mRightBackground1, mRightBackground2,mLeftBackground1,mRightBackground0;
    private String mLeftText, mMiddleText, mRightText1, mRightText2,mLeftText1,mRightText0;
    private LayoutParams mLeftLayout,mLeftLayout1, mMiddleLayout, mRightLayout1, mRightLayout2,mRightLayout0;

    /**
     * One receiver serves all six children. It is null until set, and each call to the setter
     * replaces the previous one.
     */
    private OnTitlBarClickListener listener;

    public void setOnTitlBarClickListener(OnTitlBarClickListener listener) {
        this.listener = listener;
    }

    /**
     * Creates an empty bar: no children are added and the TextView fields stay null, so
     * setTitleBarVisibility needs a bar built by the attribute constructor.
     */
    public TitleBar(Context context) {
        super(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // A missing attribute reads back as null, so that child gets empty text and no background
        // or icon.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.title_bar);

        mLeftBackground = ta.getDrawable(R.styleable.title_bar_left_background);
        mLeftText = ta.getString(R.styleable.title_bar_left_text);
        mLeftBackground1 = ta.getDrawable(R.styleable.title_bar_left1_background);
        mLeftText1 = ta.getString(R.styleable.title_bar_left1_text);

        mMiddleText = ta.getString(R.styleable.title_bar_middle_text);
        mMiddleBackground = ta.getDrawable(R.styleable.title_bar_middle_background);

        mRightText1 = ta.getString(R.styleable.title_bar_right1_text);
        mRightBackground1 = ta.getDrawable(R.styleable.title_bar_right1_background);

        mRightBackground2 = ta.getDrawable(R.styleable.title_bar_right2_background);
        mRightText2 = ta.getString(R.styleable.title_bar_right2_text);

        mRightBackground0 = ta.getDrawable(R.styleable.title_bar_right0_background);
        mRightText0 = ta.getString(R.styleable.title_bar_right0_text);
        // The TypedArray is recycled only after all twelve reads, because values cannot be read
        // from it once it is recycled.
        ta.recycle();
        // magrin holds Utils.dip2px(context, 10). It sets the outer left and right margins, and
        // five times it gives the fixed width of the left view.
        int magrin = Utils.dip2px(context, 10);
        // 左边文字
        mLeftTv = (TextView) LayoutInflater.from(context).inflate(R.layout.middle_title_bar, null);
        // The view is inflated with a null parent, so the layout file's root layout attributes are
        // ignored and the LayoutParams passed to addView decide size and position. The cast
        // assumes the root of middle_title_bar is a TextView.
        mLeftTv.setTag(LEFT_TITLE);
        mLeftTv.setText(mLeftText);
        // Id 1 lets mLeftTv1 anchor to this view with RIGHT_OF.
        mLeftTv.setId(LEFT_TITLE);
        mLeftTv.setPadding(0, 0, 0, 0);
        mLeftLayout = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        mLeftLayout.setMargins(magrin, 0, 0, 0);
        // This replaces WRAP_CONTENT with a fixed width. For example, if dip2px(10) returns 30,
        // the left view is 150 px wide.
        mLeftLayout.width = magrin * 5;
        // Unlike the other children, the left drawable is drawn as an icon beside the text rather
        // than as the background.
        mLeftTv.setCompoundDrawablesWithIntrinsicBounds(mLeftBackground, null, null, null);
        mLeftLayout.addRule(ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        mLeftLayout.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        addView(mLeftTv, mLeftLayout);

        mLeftTv1 = (TextView) LayoutInflater.from(context).inflate(R.layout.middle_title_bar, null);
        mLeftTv1.setTag(LEFT_TITLE_1);
        mLeftTv1.setText(mLeftText1);
        mLeftTv1.setBackground(mLeftBackground1);
        mLeftLayout1 = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        mLeftLayout1.setMargins(magrin, 0, 0, 0);
        // Id LEFT_TITLE is mLeftTv, so this view sits just right of it and shares its baseline and
        // bottom.
        mLeftLayout1.addRule(ALIGN_BASELINE,LEFT_TITLE);
        mLeftLayout1.addRule(ALIGN_BOTTOM,LEFT_TITLE);
        mLeftLayout1.addRule(RIGHT_OF, LEFT_TITLE);
        mLeftLayout1.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // The view starts GONE, and setTitleBarVisibility has no case for LEFT_TITLE_1, so it can
        // only be shown through the public mLeftTv1 field.
        mLeftTv1.setVisibility(View.GONE);
        addView(mLeftTv1,mLeftLayout1);

        // 中间文字
        mMiddleTv = (TextView) LayoutInflater.from(context).inflate(R.layout.middle_title_bar, null);
        mMiddleTv.setTag(MIDDLE_TITLE);
        mMiddleTv.setText(mMiddleText);
        mMiddleTv.setBackground(mMiddleBackground);
        mMiddleLayout = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // CENTER_IN_PARENT already centres vertically. This view has no id, so no other child
        // anchors to it.
        mMiddleLayout.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mMiddleLayout.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        addView(mMiddleTv, mMiddleLayout);

        // 右边2
        mRightTv2 = (TextView) LayoutInflater.from(context).inflate(R.layout.middle_title_bar, null);
        mRightTv2.setTag(RIGHT_TITLE_2);
        mRightTv2.setText(mRightText2);
        // This view is tagged RIGHT_TITLE_2 but gets id RIGHT_TITLE_1 (3), so any rule that names
        // RIGHT_TITLE_1 anchors to mRightTv2.
        mRightTv2.setId(RIGHT_TITLE_1);
        mRightTv2.setBackground(mRightBackground2);

        mRightLayout2 = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // The view is pinned to the parent's right edge with a magrin gap, and the other two right
        // views chain leftward from here.
        mRightLayout2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        mRightLayout2.setMargins(0, 0, magrin, 0);
        mRightLayout2.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        addView(mRightTv2, mRightLayout2);

        // 右边1
        mRightTv1 = (TextView) LayoutInflater.from(context).inflate(R.layout.middle_title_bar, null);
        mRightTv1.setTag(RIGHT_TITLE_1);
        mRightTv1.setText(mRightText1);
        // This view is tagged RIGHT_TITLE_1 but gets id RIGHT_TITLE_2 (4), which is the id
        // mRightTv0 anchors to.
        mRightTv1.setId(RIGHT_TITLE_2);
        mRightTv1.setBackground(mRightBackground1);

        mRightLayout1 = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Id RIGHT_TITLE_1 belongs to mRightTv2, so this view sits left of it, aligned to its
        // baseline and bottom, with a gap of dip2px(19).
        mRightLayout1.addRule(ALIGN_BASELINE, RIGHT_TITLE_1);
        mRightLayout1.addRule(ALIGN_BOTTOM, RIGHT_TITLE_1);
        mRightLayout1.addRule(LEFT_OF, RIGHT_TITLE_1);
        int rightMagrin = Utils.dip2px(context, 19);
        mRightLayout1.setMargins(0, 0, rightMagrin, 0);
        mRightLayout1.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        addView(mRightTv1, mRightLayout1);

        // 右边0
        mRightTv0 = (TextView) LayoutInflater.from(context).inflate(R.layout.middle_title_bar, null);
        // No id is set, so nothing anchors to this outermost right view.
        mRightTv0.setTag(RIGHT_TITLE_0);
        mRightTv0.setText(mRightText0);
        mRightTv0.setBackground(mRightBackground0);

        mRightLayout0 = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Id RIGHT_TITLE_2 belongs to mRightTv1, which gives the right-to-left order mRightTv2,
        // mRightTv1, mRightTv0.
        mRightLayout0.addRule(ALIGN_BASELINE, RIGHT_TITLE_2);
        mRightLayout0.addRule(ALIGN_BOTTOM, RIGHT_TITLE_2);
        mRightLayout0.addRule(LEFT_OF, RIGHT_TITLE_2);
        mRightLayout0.setMargins(0, 0, rightMagrin, 0);
        mRightLayout0.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        addView(mRightTv0, mRightLayout0);


        // All six children route to onClick, and the tag of the clicked view carries the constant
        // that identifies it.
        mRightTv2.setOnClickListener(this);
        mRightTv1.setOnClickListener(this);
        mLeftTv.setOnClickListener(this);
        mLeftTv1.setOnClickListener(this);
        mMiddleTv.setOnClickListener(this);
        mRightTv0.setOnClickListener(this);
        setBackgroundColor(getResources().getColor(R.color.main_blue));
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * The clicked child is passed on unchanged; if no listener has been set, the click is dropped.
     */
    @Override
    public void onClick(View view) {
        if (listener != null)
            listener.onTitleBarClick(view);

    }

    public interface OnTitlBarClickListener {
        void onTitleBarClick(View view);
    }

    /**
     * 根据position设置隐藏某个控件
     */
    public void setTitleBarVisibility(int position, boolean flage) {
        // position is matched against the constants. flage true makes the view VISIBLE and false
        // makes it INVISIBLE, which keeps its space so views anchored to it stay in place.
        // LEFT_TITLE_1 or any other value reaches default and changes nothing.
        switch (position) {
            case RIGHT_TITLE_0:
                //隐藏flage为false
                if (flage)
                    mRightTv0.setVisibility(VISIBLE);
                else
                    mRightTv0.setVisibility(INVISIBLE);
                break;
            case LEFT_TITLE:
                //隐藏flage为false
                if (flage)
                    mLeftTv.setVisibility(VISIBLE);
                else
                    mLeftTv.setVisibility(INVISIBLE);
                break;
            case MIDDLE_TITLE:
                //隐藏flage为false
                if (flage)
                    mMiddleTv.setVisibility(VISIBLE);
                else
                    mMiddleTv.setVisibility(INVISIBLE);
                break;
            case RIGHT_TITLE_1:
                //隐藏flage为false
                if (flage)
                    mRightTv1.setVisibility(VISIBLE);
                else
                    mRightTv1.setVisibility(INVISIBLE);
                break;
            case RIGHT_TITLE_2:
                //隐藏flage为false
                if (flage)
                    mRightTv2.setVisibility(VISIBLE);
                else
                    mRightTv2.setVisibility(INVISIBLE);
                break;
            default:
                break;
        }

    }
}
