// Stand-in for MPAndroidChart 3.1.0 (com.github.mikephil.charting), written from the app's callers.
package com.github.mikephil.charting.data;

public class BarData extends ChartData<BarDataSet> {
    private float barWidth = 0.85f;

    /** In x-axis units. */
    public float getBarWidth() {
        return barWidth;
    }

    public void setBarWidth(float width) {
        barWidth = width;
    }
}
