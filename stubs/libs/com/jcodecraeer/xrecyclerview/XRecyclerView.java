/*
 * Stand-in for the XRecyclerView library's XRecyclerView, written from the app's calls:
 * addHeaderView, setAdapter/setLayoutManager, setPullRefreshEnabled, setLoadingMoreEnabled,
 * setLoadingListener (onRefresh/onLoadMore), refreshComplete, loadMoreComplete, setNoMore,
 * noMoreLoading and setEmptyView.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int TYPE_REFRESH = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;
    private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE + 2;

    private final List<View> headers = new ArrayList<>();
    private final LinearLayout refreshView;
    private final TextView refreshText;
    private final LinearLayout footerView;
    private final TextView footerText;
    private final int refreshThreshold;

    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean noMore;
    private LoadingListener loadingListener;
    private View emptyView;
    private Adapter inner;
    private WrapAdapter wrapper;

    private float lastY = -1;
    private float downY;
    private float gestureDy;
    private int pullHeight;
    private boolean dispatching;

    private final Runnable revealFooter = new Runnable() {
        @Override
        public void run() {
            if (!loadingMore || wrapper == null || !loadingMoreEnabled) return;
            int footer = wrapper.getItemCount() - 1;
            if (lastVisiblePosition() == footer - 1) scrollToPosition(footer);
        }
    };

    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            if (wrapper != null) wrapper.notifyDataSetChanged();
            updateEmptyView();
        }

        @Override
        public void onItemRangeChanged(int start, int count) {
            if (wrapper != null) wrapper.notifyItemRangeChanged(start + offset(), count);
            updateEmptyView();
        }

        @Override
        public void onItemRangeChanged(int start, int count, Object payload) {
            if (wrapper != null) wrapper.notifyItemRangeChanged(start + offset(), count, payload);
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int start, int count) {
            if (wrapper != null) wrapper.notifyItemRangeInserted(start + offset(), count);
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int start, int count) {
            if (wrapper != null) wrapper.notifyItemRangeRemoved(start + offset(), count);
            updateEmptyView();
        }

        @Override
        public void onItemRangeMoved(int from, int to, int count) {
            if (wrapper != null) wrapper.notifyDataSetChanged();
            updateEmptyView();
        }
    };

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float d = context.getResources().getDisplayMetrics().density;
        refreshThreshold = (int) (60 * d);

        refreshView = new LinearLayout(context);
        refreshView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        refreshView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        refreshText = makeText(context, d, "下拉刷新");
        refreshView.addView(refreshText);

        footerView = new LinearLayout(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        footerText = makeText(context, d, "加载中...");
        footerText.setVisibility(View.GONE);
        footerView.addView(footerText);
    }

    private static TextView makeText(Context context, float d, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(14);
        tv.setTextColor(Color.GRAY);
        tv.setGravity(Gravity.CENTER);
        int p = (int) (12 * d);
        tv.setPadding(p, p, p, p);
        return tv;
    }

    public void addHeaderView(View view) {
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        headers.add(view);
        if (wrapper != null) wrapper.notifyDataSetChanged();
    }

    public void setPullRefreshEnabled(boolean enabled) {
        if (pullRefreshEnabled == enabled) return;
        pullRefreshEnabled = enabled;
        if (!enabled) setPullHeight(0);
        if (wrapper != null) wrapper.notifyDataSetChanged();
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        if (loadingMoreEnabled == enabled) return;
        loadingMoreEnabled = enabled;
        if (!enabled) loadingMore = false;
        updateFooter();
        if (wrapper != null) wrapper.notifyDataSetChanged();
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void refreshComplete() {
        refreshing = false;
        setPullHeight(0);
    }

    public void loadMoreComplete() {
        loadingMore = false;
        updateFooter();
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        loadingMore = false;
        updateFooter();
    }

    public void noMoreLoading() {
        setNoMore(true);
    }

    public void setEmptyView(View view) {
        emptyView = view;
        observer.onChanged();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (inner != null) inner.unregisterAdapterDataObserver(observer);
        inner = adapter;
        wrapper = adapter == null ? null : new WrapAdapter();
        if (adapter != null) adapter.registerAdapterDataObserver(observer);
        super.setAdapter(wrapper);
        updateEmptyView();
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layout;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return wrapper != null && wrapper.isSpecial(position) ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    // ---- load more ----

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dx != 0 || dy != 0) maybeLoadMore();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // A finger drag upward on a list too short to scroll still asks for more.
        if (state == SCROLL_STATE_IDLE && gestureDy < 0) maybeLoadMore();
    }

    private void maybeLoadMore() {
        if (!loadingMoreEnabled || loadingMore || noMore || refreshing || pullHeight > 0
                || loadingListener == null || wrapper == null || inner.getItemCount() == 0) {
            return;
        }
        int lastData = offset() + inner.getItemCount() - 1;
        if (lastVisiblePosition() >= lastData) {
            loadingMore = true;
            updateFooter();
            loadingListener.onLoadMore();
            post(revealFooter); // bring the "加载中..." row into view
        }
    }

    private int lastVisiblePosition() {
        LayoutManager lm = getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        }
        int n = getChildCount();
        return n == 0 ? NO_POSITION : getChildAdapterPosition(getChildAt(n - 1));
    }

    private void updateFooter() {
        if (loadingMore) {
            footerText.setText("加载中...");
            footerText.setVisibility(View.VISIBLE);
        } else if (noMore) {
            footerText.setText("没有更多了");
            footerText.setVisibility(View.VISIBLE);
        } else {
            footerText.setVisibility(View.GONE);
        }
    }

    // ---- pull to refresh ----

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        trackPull(ev);
        dispatching = true;
        try {
            return super.dispatchTouchEvent(ev);
        } finally {
            dispatching = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!dispatching) trackPull(e);
        return super.onTouchEvent(e);
    }

    private void trackPull(MotionEvent ev) {
        float y = ev.getRawY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                downY = y;
                gestureDy = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY == -1) {
                    lastY = y;
                    downY = y;
                }
                float dy = y - lastY;
                lastY = y;
                gestureDy = y - downY;
                if (pullRefreshEnabled && !refreshing && wrapper != null
                        && (pullHeight > 0 || (dy > 0 && atTop()))) {
                    setPullHeight((int) Math.max(0, pullHeight + dy / 2));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (lastY != -1) gestureDy = y - downY;
                lastY = -1;
                if (pullRefreshEnabled && !refreshing && pullHeight > 0) {
                    if (pullHeight >= refreshThreshold) {
                        refreshing = true;
                        setPullHeight(refreshThreshold);
                        if (loadingListener != null) loadingListener.onRefresh();
                    } else {
                        setPullHeight(0);
                    }
                }
                break;
            default:
                break;
        }
    }

    private boolean atTop() {
        if (getChildCount() == 0) return true;
        return refreshView.getParent() == this && refreshView.getTop() >= getPaddingTop();
    }

    private void setPullHeight(int h) {
        pullHeight = h;
        refreshText.setText(refreshing ? "正在刷新..." : h >= refreshThreshold ? "释放立即刷新" : "下拉刷新");
        ViewGroup.LayoutParams lp = refreshView.getLayoutParams();
        lp.height = h;
        refreshView.setLayoutParams(lp);
    }

    // ---- empty view and adapter wrapping ----

    private void updateEmptyView() {
        if (emptyView == null) return;
        boolean empty = inner == null || inner.getItemCount() == 0;
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    private int offset() {
        return (pullRefreshEnabled ? 1 : 0) + headers.size();
    }

    private static class SimpleHolder extends ViewHolder {
        SimpleHolder(View v) {
            super(v);
            setIsRecyclable(false);
        }
    }

    private class WrapAdapter extends Adapter<ViewHolder> {

        boolean isSpecial(int position) {
            return position < offset() || position >= offset() + inner.getItemCount();
        }

        @Override
        public int getItemCount() {
            return offset() + inner.getItemCount() + (loadingMoreEnabled ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            int top = pullRefreshEnabled ? 1 : 0;
            if (position < top) return TYPE_REFRESH;
            if (position < offset()) return TYPE_HEADER_BASE + (position - top);
            int p = position - offset();
            if (p < inner.getItemCount()) return inner.getItemViewType(p);
            return TYPE_FOOTER;
        }

        @Override
        public long getItemId(int position) {
            int p = position - offset();
            return p >= 0 && p < inner.getItemCount() ? inner.getItemId(p) : NO_ID;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v;
            if (viewType == TYPE_REFRESH) {
                v = refreshView;
            } else if (viewType == TYPE_FOOTER) {
                v = footerView;
            } else if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + headers.size()) {
                v = headers.get(viewType - TYPE_HEADER_BASE);
            } else {
                return inner.onCreateViewHolder(parent, viewType);
            }
            if (v.getParent() instanceof ViewGroup) ((ViewGroup) v.getParent()).removeView(v);
            return new SimpleHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (!(holder instanceof SimpleHolder)) inner.onBindViewHolder(holder, position - offset());
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (!(holder instanceof SimpleHolder)) inner.onBindViewHolder(holder, position - offset(), payloads);
        }
    }
}
