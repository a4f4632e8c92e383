package com.zennovio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel of string items. Dragging or flinging scrolls it, and when it stops it settles on the
 * nearest item, which is drawn highlighted in the middle and reported to the LoopListener.
 */
public class LoopView extends View {

    /** Rows shown at once; odd, so one row sits in the middle. */
    private static final int VISIBLE_ITEMS = 7;

    private List<String> items = new ArrayList<String>();
    private LoopListener listener;
    private final MessageHandler handler = new MessageHandler(this);
    private final GestureDetector gestureDetector;
    private final Scroller scroller;
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final int itemHeight;
    /** Scroll offset in px: 0 puts item 0 in the middle, itemHeight puts item 1 there, and so on. */
    private int scrollY;
    /** The fraction of a px that the drag has moved and scrollY does not hold yet. */
    private float dragRest;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().scaledDensity;
        centerPaint.setTextSize(18 * density);
        centerPaint.setColor(Color.BLACK);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint.setTextSize(16 * density);
        outerPaint.setColor(Color.GRAY);
        outerPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.LTGRAY);
        itemHeight = (int) (centerPaint.getTextSize() * 2);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                handler.removeMessages(2000);
                dragRest = 0;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                float dy = distanceY + dragRest;
                dragRest = dy - (int) dy;
                scrollY = Math.max(0, Math.min(maxScrollY(), scrollY + (int) dy));
                handler.sendEmptyMessage(1000);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Runs before onTouchEvent sees the ACTION_UP, whose smoothScroll then follows it.
                scroller.fling(0, scrollY, 0, (int) -velocityY, 0, 0, 0, maxScrollY());
                return true;
            }
        });
    }

    public void setItems(List<String> items) {
        this.items = items;
        scrollY = Math.min(scrollY, maxScrollY());
        requestLayout();
        invalidate();
    }

    public void setListener(LoopListener listener) {
        this.listener = listener;
    }

    private int maxScrollY() {
        return Math.max(0, (items.size() - 1) * itemHeight);
    }

    private int selectedIndex() {
        return Math.max(0, Math.min(items.size() - 1, Math.round((float) scrollY / itemHeight)));
    }

    /**
     * One scrolling step, reposted until the wheel rests on an item: first follows a running
     * fling, then moves a quarter of the way (at least 1 px) toward the nearest item, and once
     * there posts the selection.
     */
    static void smoothScroll(LoopView view) {
        if (view.scroller.computeScrollOffset()) {
            view.scrollY = view.scroller.getCurrY();
            view.invalidate();
            view.handler.sendEmptyMessageDelayed(2000, 10);
            return;
        }
        int diff = view.selectedIndex() * view.itemHeight - view.scrollY;
        if (diff == 0) {
            view.handler.sendEmptyMessage(3000);
            return;
        }
        int step = diff / 4;
        if (step == 0) {
            step = diff > 0 ? 1 : -1;
        }
        view.scrollY += step;
        view.invalidate();
        view.handler.sendEmptyMessageDelayed(2000, 10);
    }

    void itemSelected() {
        if (listener != null && !items.isEmpty()) {
            listener.onItemSelect(selectedIndex());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            handler.removeMessages(2000);
            handler.sendEmptyMessage(2000);
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, width, centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, width, centerY + itemHeight / 2f, linePaint);
        int selected = selectedIndex();
        for (int i = 0; i < items.size(); i++) {
            float y = centerY + i * itemHeight - scrollY;
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            Paint paint = i == selected ? centerPaint : outerPaint;
            // y is the row's middle; shift to the baseline so the text is centred on it.
            canvas.drawText(items.get(i), width / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }
}
