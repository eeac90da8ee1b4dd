// Stand-in for AAChartCore-Kotlin (com.github.aachartmodel.aainfographics), written from the app's callers.
package com.github.aachartmodel.aainfographics.aachartcreator;

import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAChart;
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AATitle;

/** Everything a chart draws. */
public class AAOptions {
    public AAChart chart = new AAChart();
    public AATitle title = new AATitle();
    public Object[] series = new Object[0];
    public boolean dataLabelsEnabled = true;

    public AAOptions chart(AAChart chart) {
        this.chart = chart;
        return this;
    }

    public AAOptions title(AATitle title) {
        this.title = title;
        return this;
    }

    public AAOptions series(Object[] series) {
        this.series = series;
        return this;
    }
}
