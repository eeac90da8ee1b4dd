// Stand-in for MPAndroidChart 3.1.0 (com.github.mikephil.charting), written from the app's callers.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/** Entries with a label, a colour, the axis they are plotted on and how their values are shown. */
public abstract class DataSet<T extends Entry> {
    protected final List<T> mEntries;
    private final String label;
    private int color = 0xFF8CEAFF;
    private float valueTextSize = 9f;
    private int valueTextColor = Color.BLACK;
    /**
     * A new data set starts with a one-decimal formatter here; in the library, a data set without
     * a formatter of its own gets one from the chart, with decimals picked from the data's range.
     */
    private ValueFormatter valueFormatter = new DefaultValueFormatter(1);
    private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;

    public DataSet(List<T> entries, String label) {
        mEntries = entries != null ? entries : new ArrayList<>();
        this.label = label;
    }

    public List<T> getEntries() {
        return mEntries;
    }

    public String getLabel() {
        return label;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /** In dp. */
    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueFormatter(ValueFormatter f) {
        valueFormatter = f != null ? f : new DefaultValueFormatter(1);
    }

    public YAxis.AxisDependency getAxisDependency() {
        return axisDependency;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        axisDependency = dependency;
    }
}
