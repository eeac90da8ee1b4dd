// Stand-in for com.scwang.smartrefresh (SmartRefreshLayout 1.x API), written from the app's callers.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * A layout around one content view. Dragging down while the content is at its top refreshes,
 * dragging up while it is at its bottom loads more; each calls its listener and shows the header
 * or footer until finishRefresh / finishLoadMore. Load-more is on once a load-more listener is
 * set, unless setEnableLoadMore said otherwise.
 */
public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int dragDistance;
    private View content;
    private View header;
    private View footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore;
    private boolean manualLoadMore;
    private boolean refreshing;
    private boolean loading;
    private float downY;
    private boolean fired;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        dragDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 3;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View h = null, f = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ClassicsHeader) h = child;
            else if (child instanceof ClassicsFooter) f = child;
            else if (content == null) content = child;
        }
        if (content != null) {
            content.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        if (h != null) setRefreshHeader((ClassicsHeader) h);
        if (f != null) setRefreshFooter((ClassicsFooter) f);
    }

    public SmartRefreshLayout setRefreshHeader(ClassicsHeader view) {
        if (header != null) removeView(header);
        header = view;
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        view.setVisibility(refreshing ? VISIBLE : GONE);
        addView(view, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public SmartRefreshLayout setRefreshFooter(ClassicsFooter view) {
        if (footer != null) removeView(footer);
        footer = view;
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        view.setVisibility(loading ? VISIBLE : GONE);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        if (!manualLoadMore) enableLoadMore = listener != null;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        setOnRefreshListener(listener);
        return setOnLoadMoreListener(listener);
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        manualLoadMore = true;
        enableLoadMore = enabled;
        return this;
    }

    /** The refresh starts on the next pass of the main loop, as after a short pull animation. */
    @Override
    public boolean autoRefresh() {
        if (refreshing || loading) return false;
        handler.post(this::startRefresh);
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        later(delayed, () -> {
            refreshing = false;
            if (header != null) header.setVisibility(GONE);
        });
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(0);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        later(delayed, () -> {
            loading = false;
            if (footer != null) footer.setVisibility(GONE);
        });
        return this;
    }

    private void later(int delayed, Runnable action) {
        if (delayed <= 0) action.run();
        else handler.postDelayed(action, delayed);
    }

    private void startRefresh() {
        if (refreshing || loading) return;
        refreshing = true;
        if (header == null) setRefreshHeader(new ClassicsHeader(getContext()));
        header.setVisibility(VISIBLE);
        if (refreshListener != null) refreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        if (refreshing || loading) return;
        loading = true;
        if (footer == null) setRefreshFooter(new ClassicsFooter(getContext()));
        footer.setVisibility(VISIBLE);
        if (loadMoreListener != null) loadMoreListener.onLoadMore(this);
    }

    /**
     * Watches the drag without taking it from the content, which keeps scrolling as usual. The
     * gesture is kept even when no child takes it, so a pull over an empty content still counts.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                fired = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (fired || content == null) break;
                if (dy > dragDistance && enableRefresh && !content.canScrollVertically(-1)) {
                    fired = true;
                    startRefresh();
                } else if (dy < -dragDistance && enableLoadMore && !content.canScrollVertically(1)) {
                    fired = true;
                    startLoadMore();
                }
                break;
        }
        return super.dispatchTouchEvent(ev) || ev.getActionMasked() == MotionEvent.ACTION_DOWN;
    }
}
