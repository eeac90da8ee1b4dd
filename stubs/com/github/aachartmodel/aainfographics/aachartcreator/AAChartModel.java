// Stand-in for AAChartCore-Kotlin (com.github.aachartmodel.aainfographics), written from the app's callers.
package com.github.aachartmodel.aainfographics.aachartcreator;

import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAChart;
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAStyle;
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AATitle;

/** A short way to state a chart; it becomes AAOptions. */
public class AAChartModel {
    private AAChartType chartType = AAChartType.Pie;
    private AAStyle titleStyle;
    private boolean titleFloating;
    private String backgroundColor;
    private boolean dataLabelsEnabled;
    private Object[] series = new Object[0];

    public AAChartModel chartType(AAChartType type) {
        chartType = type;
        return this;
    }

    public AAChartModel titleStyle(AAStyle style) {
        titleStyle = style;
        return this;
    }

    public AAChartModel titleFloating(boolean floating) {
        titleFloating = floating;
        return this;
    }

    public AAChartModel backgroundColor(String color) {
        backgroundColor = color;
        return this;
    }

    public AAChartModel dataLabelsEnabled(boolean enabled) {
        dataLabelsEnabled = enabled;
        return this;
    }

    public AAChartModel series(Object[] series) {
        this.series = series;
        return this;
    }

    /**
     * Only these six settings reach the options in this stub, whereas the library's model also
     * carries axes, legend and other settings into its options.
     */
    AAOptions toOptions() {
        AAOptions o = new AAOptions()
                .chart(new AAChart().type(chartType).backgroundColor(backgroundColor))
                .title(new AATitle().floating(titleFloating).style(titleStyle))
                .series(series);
        o.dataLabelsEnabled = dataLabelsEnabled;
        return o;
    }
}
