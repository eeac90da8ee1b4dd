// Stand-in for MPAndroidChart 3.1.0 (com.github.mikephil.charting), written from the app's callers.
package com.github.mikephil.charting.charts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;

/**
 * A chart on x and y axes. When its x range is wider than the visible range, it shows that much at
 * a time and a horizontal drag scrolls it. There is no zoom.
 */
public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected float mVisibleMax = Float.MAX_VALUE;
    protected float mVisibleMin;
    /** The x value at the left edge of the visible range. */
    protected float mViewStart = Float.NaN;
    private boolean dragEnabled = true;
    private float lastX;

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /** No grid background is drawn. */
    public void setDrawGridBackground(boolean enabled) {
    }

    /** No border is drawn. */
    public void setDrawBorders(boolean enabled) {
    }

    /** There is no zoom. */
    public void setPinchZoom(boolean enabled) {
    }

    /** There is no zoom. */
    public void setScaleEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /** The widest x range shown at once; a wider one scrolls. */
    public void setVisibleXRangeMaximum(float range) {
        mVisibleMax = range;
        invalidate();
    }

    public void setVisibleXRangeMinimum(float range) {
        mVisibleMin = range;
        invalidate();
    }

    /** The x range of the data: from the x axis when set, else the entries' x with half a slot around. */
    protected abstract float[] xRange();

    protected float visibleRange() {
        float[] r = xRange();
        return Math.max(mVisibleMin > 0 ? Math.min(mVisibleMin, r[1] - r[0]) : 0, Math.min(mVisibleMax, r[1] - r[0]));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!dragEnabled || mData == null) return false;
        if (e.getActionMasked() == MotionEvent.ACTION_MOVE && getWidth() > 0) {
            float[] r = xRange();
            float vis = visibleRange();
            float start = Float.isNaN(mViewStart) ? r[0] : mViewStart;
            start -= (e.getX() - lastX) / getWidth() * vis;
            mViewStart = Math.max(r[0], Math.min(r[1] - vis, start));
            getParent().requestDisallowInterceptTouchEvent(true);
            invalidate();
        }
        lastX = e.getX();
        return true;
    }
}
