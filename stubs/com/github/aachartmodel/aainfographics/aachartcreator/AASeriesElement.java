// Stand-in for AAChartCore-Kotlin (com.github.aachartmodel.aainfographics), written from the app's callers.
package com.github.aachartmodel.aainfographics.aachartcreator;

import com.github.aachartmodel.aainfographics.aaoptionsmodel.AADataLabels;
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AATooltip;

/** A series: its points (AADataElement or plain numbers), labels and, for a pie, its sizes. */
public class AASeriesElement {
    public String name;
    public AADataLabels dataLabels;
    public String size;
    public String innerSize;
    public Object[] data = new Object[0];

    public AASeriesElement name(String name) {
        this.name = name;
        return this;
    }

    public AASeriesElement dataLabels(AADataLabels dataLabels) {
        this.dataLabels = dataLabels;
        return this;
    }

    /** The pie's diameter, as a percentage of the plot, e.g. "95%". */
    public AASeriesElement size(String size) {
        this.size = size;
        return this;
    }

    /** The hole's diameter, as a percentage of the pie, e.g. "50%". */
    public AASeriesElement innerSize(String innerSize) {
        this.innerSize = innerSize;
        return this;
    }

    public AASeriesElement allowPointSelect(boolean allow) {
        return this;
    }

    /** There is no legend. */
    public AASeriesElement showInLegend(boolean show) {
        return this;
    }

    public AASeriesElement tooltip(AATooltip tooltip) {
        return this;
    }

    public AASeriesElement data(Object[] data) {
        this.data = data != null ? data : new Object[0];
        return this;
    }
}
