// Stand-in for MPAndroidChart 3.1.0 (com.github.mikephil.charting), written from the app's callers.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Bars and lines in one chart: bars from 0 up to each entry, lines through the entries, each on the
 * left or right y axis its data set names. X labels sit at the bottom, y labels on both sides.
 */
public class CombinedChart extends BarLineChartBase<CombinedData> {
    public CombinedChart(Context context) {
        this(context, null);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Draw bar shadows: not drawn. */
    public void setDrawBarShadow(boolean enabled) {
    }

    /** Nothing is highlighted. */
    public void setHighlightFullBarEnabled(boolean enabled) {
    }

    private List<DataSet<?>> sets() {
        List<DataSet<?>> all = new ArrayList<>();
        if (mData.getBarData() != null) all.addAll(mData.getBarData().getDataSets());
        if (mData.getLineData() != null) all.addAll(mData.getLineData().getDataSets());
        return all;
    }

    @Override
    protected float[] xRange() {
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (DataSet<?> s : sets()) {
            for (Entry e : s.getEntries()) {
                min = Math.min(min, e.getX() - 0.5f);
                max = Math.max(max, e.getX() + 0.5f);
            }
        }
        if (min > max) {
            min = 0;
            max = 1;
        }
        return new float[]{mXAxis.isAxisMinCustom() ? mXAxis.getAxisMinimum() : min, mXAxis.isAxisMaxCustom() ? mXAxis.getAxisMaximum() : max};
    }

    /** The y range of an axis: its minimum (else the data's) up to the data's maximum plus 10%. */
    private float[] yRange(YAxis axis) {
        float min = axis.isAxisMinCustom() ? axis.getAxisMinimum() : Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (DataSet<?> s : sets()) {
            if (s.getAxisDependency() != axis.getAxisDependency()) continue;
            for (Entry e : s.getEntries()) {
                max = Math.max(max, e.getY());
                if (!axis.isAxisMinCustom()) min = Math.min(min, e.getY());
            }
        }
        if (min == Float.MAX_VALUE) min = 0;
        if (max < min) max = min;
        float range = max > min ? max - min : 1;
        // The top gets 10% headroom but the bottom gets none, whereas by default the library also
        // leaves 10% below the data minimum.
        return new float[]{min, axis.isAxisMaxCustom() ? axis.getAxisMaximum() : min + range * 1.1f};
    }

    @Override
    protected void drawData(Canvas c) {
        float text = dp(10);
        // Side margins are fixed at 36dp and the bottom margin at 24dp, whereas the library works
        // out its offsets from the axis label widths and the legend.
        float left = dp(36), right = getWidth() - dp(36), top = dp(12), bottom = getHeight() - dp(24);
        if (right <= left || bottom <= top) return;
        float[] xr = xRange();
        float vis = visibleRange();
        if (Float.isNaN(mViewStart)) mViewStart = xr[0];
        float x0 = Math.max(xr[0], Math.min(xr[1] - vis, mViewStart));
        float xScale = (right - left) / vis;
        float[] ly = yRange(mAxisLeft), ry = yRange(mAxisRight);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(text);
        drawYAxis(c, mAxisLeft, ly, left, top, bottom, right, Paint.Align.RIGHT, left - dp(4));
        drawYAxis(c, mAxisRight, ry, left, top, bottom, right, Paint.Align.LEFT, right + dp(4));

        c.save();
        c.clipRect(left, 0, right, getHeight());
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
        float step = Math.max(mXAxis.getGranularity(), (float) Math.ceil(vis / mXAxis.getLabelCount()));
        for (float x = (float) Math.ceil(x0); x <= x0 + vis; x += step) {
            c.drawText(mXAxis.getValueFormatter().getFormattedValue(x, mXAxis), left + (x - x0) * xScale, bottom + text * 1.5f, mPaint);
        }
        boolean values = true;
        if (mData.getBarData() != null) {
            values = mData.getBarData().isDrawValuesEnabled();
            float half = mData.getBarData().getBarWidth() / 2 * xScale;
            for (BarDataSet s : mData.getBarData().getDataSets()) {
                float[] yr = s.getAxisDependency() == YAxis.AxisDependency.LEFT ? ly : ry;
                for (BarEntry e : s.getEntries()) {
                    float cx = left + (e.getX() - x0) * xScale, y = toY(e.getY(), yr, top, bottom), base = toY(0, yr, top, bottom);
                    mPaint.setColor(s.getColor());
                    c.drawRect(cx - half, Math.min(y, base), cx + half, Math.max(y, base), mPaint);
                    if (values) drawValue(c, s, e, cx, y - dp(3));
                }
            }
        }
        if (mData.getLineData() != null) {
            values = mData.getLineData().isDrawValuesEnabled();
            for (LineDataSet s : mData.getLineData().getDataSets()) {
                float[] yr = s.getAxisDependency() == YAxis.AxisDependency.LEFT ? ly : ry;
                Path path = new Path();
                for (Entry e : s.getEntries()) {
                    float cx = left + (e.getX() - x0) * xScale, y = toY(e.getY(), yr, top, bottom);
                    if (path.isEmpty()) path.moveTo(cx, y);
                    else path.lineTo(cx, y);
                }
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(dp(s.getLineWidth()));
                mPaint.setColor(s.getColor());
                c.drawPath(path, mPaint);
                mPaint.setStyle(Paint.Style.FILL);
                for (Entry e : s.getEntries()) {
                    float cx = left + (e.getX() - x0) * xScale, y = toY(e.getY(), yr, top, bottom);
                    mPaint.setColor(s.getCircleColor());
                    c.drawCircle(cx, y, dp(s.getCircleRadius()), mPaint);
                    if (values) drawValue(c, s, e, cx, y - dp(s.getCircleRadius() + 3));
                }
            }
        }
        c.restore();
    }

    private static float toY(float v, float[] range, float top, float bottom) {
        return bottom - (v - range[0]) / (range[1] - range[0]) * (bottom - top);
    }

    private void drawYAxis(Canvas c, AxisBase axis, float[] range, float left, float top, float bottom, float right, Paint.Align align, float labelX) {
        if (!axis.isEnabled()) return;
        int n = axis.getLabelCount();
        for (int i = 0; i < n; i++) {
            // Labels sit at evenly split values from the axis minimum to its maximum, while the
            // library rounds them to readable steps unless the count is forced.
            float v = range[0] + (range[1] - range[0]) * i / (n - 1);
            float y = toY(v, range, top, bottom);
            if (axis.isDrawGridLinesEnabled()) {
                mPaint.setColor(0xFFE0E0E0);
                c.drawLine(left, y, right, y, mPaint);
            }
            mPaint.setColor(Color.DKGRAY);
            mPaint.setTextAlign(align);
            c.drawText(axis.getValueFormatter().getFormattedValue(v, axis), labelX, y + mPaint.getTextSize() / 3, mPaint);
        }
    }

    private void drawValue(Canvas c, DataSet<?> s, Entry e, float x, float y) {
        mPaint.setColor(s.getValueTextColor());
        mPaint.setTextSize(dp(s.getValueTextSize()));
        mPaint.setTextAlign(Paint.Align.CENTER);
        c.drawText(s.getValueFormatter().getFormattedValue(e.getY()), x, y, mPaint);
        mPaint.setTextSize(dp(10));
    }
}
