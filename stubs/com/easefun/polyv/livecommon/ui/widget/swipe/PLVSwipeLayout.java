// Stand-in for the Polyv live SDK (com.easefun.polyv), written from the app's callers.
package com.easefun.polyv.livecommon.ui.widget.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row that swipes open to the left. The last child is the surface; the first child is the
 * menu, laid against the right edge and shown as the surface moves aside. Released past half
 * the menu's width it opens, otherwise it closes.
 */
public class PLVSwipeLayout extends FrameLayout {
    public enum ShowMode { LayDown, PullOut }

    public enum Status { Close, Open }

    public interface SwipeListener {
        void onStartOpen(PLVSwipeLayout layout);

        void onOpen(PLVSwipeLayout layout);

        void onStartClose(PLVSwipeLayout layout);

        void onClose(PLVSwipeLayout layout);

        void onUpdate(PLVSwipeLayout layout, int leftOffset, int topOffset);
    }

    private final List<SwipeListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private ShowMode showMode = ShowMode.PullOut;
    private boolean open;
    private boolean dragging;
    private float offset;
    private float downX, downY, downOffset;

    public PLVSwipeLayout(Context context) {
        this(context, null);
    }

    public PLVSwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setShowMode(ShowMode showMode) {
        this.showMode = showMode;
        applyOffset();
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public Status getOpenStatus() {
        return open ? Status.Open : Status.Close;
    }

    public void open() {
        open(true);
    }

    /**
     * The smooth flag is ignored in this stub, so the surface jumps straight to its end position;
     * in the library's swipe layout, passing true slides it there instead.
     */
    public void open(boolean smooth) {
        if (open) return;
        for (SwipeListener l : new ArrayList<>(listeners)) l.onStartOpen(this);
        open = true;
        settle();
        for (SwipeListener l : new ArrayList<>(listeners)) l.onOpen(this);
    }

    public void close() {
        close(true);
    }

    public void close(boolean smooth) {
        if (!open) {
            settle();
            return;
        }
        for (SwipeListener l : new ArrayList<>(listeners)) l.onStartClose(this);
        open = false;
        settle();
        for (SwipeListener l : new ArrayList<>(listeners)) l.onClose(this);
    }

    private View surface() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private View menu() {
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    private int menuWidth() {
        View menu = menu();
        return menu == null ? 0 : menu.getWidth();
    }

    private void settle() {
        offset = open ? -menuWidth() : 0;
        applyOffset();
    }

    private void applyOffset() {
        View surface = surface();
        View menu = menu();
        if (surface != null) surface.setTranslationX(offset);
        if (menu != null) menu.setTranslationX(showMode == ShowMode.PullOut ? menuWidth() + offset : 0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View menu = menu();
        if (menu != null) {
            int end = getWidth() - getPaddingRight();
            menu.layout(end - menu.getMeasuredWidth(), menu.getTop(), end, menu.getBottom());
        }
        if (!dragging) settle();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downOffset = offset;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    ViewParent parent = getParent();
                    if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downOffset = offset;
                return true;
            case MotionEvent.ACTION_MOVE:
                dragging = dragging || Math.abs(ev.getX() - downX) > touchSlop;
                if (dragging) {
                    offset = Math.max(-menuWidth(), Math.min(0, downOffset + ev.getX() - downX));
                    applyOffset();
                    for (SwipeListener l : new ArrayList<>(listeners)) l.onUpdate(this, (int) offset, 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (offset < -menuWidth() / 2f) open(true);
                    else close(true);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
