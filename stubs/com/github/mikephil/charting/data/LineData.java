// Stand-in for MPAndroidChart 3.1.0 (com.github.mikephil.charting), written from the app's callers.
package com.github.mikephil.charting.data;

public class LineData extends ChartData<LineDataSet> {
}
