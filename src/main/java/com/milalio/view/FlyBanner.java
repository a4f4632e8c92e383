/*
 * Builds a pager and a dot row in code, fills them from a list of URLs, and drives paging with one
 * Runnable on a Handler. mImages is both the adapter's data and the count the timer checks, and
 * attached gates scheduling. Every page change, by timer or swipe, goes through onPageSelected,
 * which recolours the dots and reposts the timer, so at most one step is pending.
 */
package com.milalio.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import net.milalio.surgery.R;

/**
 * Image carousel: a ViewPager of images with a row of dots at the bottom. While attached it moves
 * to the next image every few seconds, wrapping from the last to the first.
 */
public class FlyBanner extends RelativeLayout {

    private static final long DELAY = 4000;

    private ViewPager mPager;
    private LinearLayout mDots;
    private List<ImageView> mImages = new ArrayList<ImageView>();
    private OnItemClickListener listener;
    /**
     * Created on the thread that builds the view, so mNext runs on that thread.
     */
    private Handler mHandler = new Handler();
    /**
     * True between onAttachedToWindow and onDetachedFromWindow; schedule posts nothing while it is
     * false.
     */
    private boolean attached;

    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            int count = mImages.size();
            if (count > 1) {
                // With no image or one, nothing moves; with 3 images and item 2 showing, next is
                // (2 + 1) % 3 = 0.
                int next = (mPager.getCurrentItem() + 1) % count;
                // Jumping back to the first image is not animated across all the others.
                mPager.setCurrentItem(next, next != 0);
            }
        }
    };

    public FlyBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        // The pager is added first so the dots, added after it, draw on top of the images.
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mDots = new LinearLayout(context);
        mDots.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        lp.bottomMargin = dp(8);
        addView(mDots, lp);

        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
                // A page change, by timer or by swipe, starts the wait for the next one afresh.
                schedule();
            }
        });
    }

    public interface OnItemClickListener {
        /**
         * position is 0-based, in the order of the list given to setImagesUrl.
         */
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the images, shows the first one and restarts the timer. A single image gets no dot
     * and does not move.
     */
    public void setImagesUrl(List<String> urls) {
        mImages.clear();
        mDots.removeAllViews();
        for (int i = 0; i < urls.size(); i++) {
            final int position = i;
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is fixed for each image as it is built, so a click reports that
                    // image's index in urls.
                    if (listener != null)
                        listener.onItemClick(position);
                }
            });
            // The default image shows while Glide loads and stays if the load fails.
            Glide.with(getContext()).load(urls.get(i)).placeholder(R.drawable.img_default)
                    .error(R.drawable.img_default).into(iv);
            mImages.add(iv);

            // With one URL no dot is made, so the dot row stays empty.
            if (urls.size() > 1) {
                View dot = new View(getContext());
                LinearLayout.LayoutParams dlp = new LinearLayout.LayoutParams(dp(6), dp(6));
                dlp.leftMargin = dlp.rightMargin = dp(3);
                mDots.addView(dot, dlp);
            }
        }
        mPager.setAdapter(new ImagesAdapter());
        selectDot(0);
        schedule();
    }

    private void selectDot(int position) {
        for (int i = 0; i < mDots.getChildCount(); i++) {
            // Each dot gets its own drawable, rebuilt on every selection: opaque white for the
            // current page, half-transparent white for the rest.
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(i == position ? 0xFFFFFFFF : 0x80FFFFFF);
            mDots.getChildAt(i).setBackground(d);
        }
    }

    private void schedule() {
        // Removing first keeps at most one mNext pending.
        mHandler.removeCallbacks(mNext);
        if (attached && mImages.size() > 1)
            mHandler.postDelayed(mNext, DELAY);
    }

    private int dp(int dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: at density 1.5, dp(3) is 4.5 +
        // 0.5 = 5 px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        // Dropping the pending step keeps the timer from moving a detached pager;
        // onAttachedToWindow starts it again.
        mHandler.removeCallbacks(mNext);
        super.onDetachedFromWindow();
    }

    private class ImagesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The stored ImageView is both the page and its key, which is why isViewFromObject
            // compares by identity.
            ImageView iv = mImages.get(position);
            container.addView(iv);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is only taken out of the container; it stays in mImages and is added back
            // when its page returns.
            container.removeView((View) object);
        }
    }
}
