// Stand-in for AAChartCore-Kotlin (com.github.aachartmodel.aainfographics), written from the app's callers.
package com.github.aachartmodel.aainfographics.aaoptionsmodel;

/** Slice labels: format takes {point.name}, {point.y} and {point.percentage:.1f}, with <b> and <br>. */
public class AADataLabels {
    public AAStyle style;
    public String format;
    public Number distance;

    public AADataLabels style(AAStyle style) {
        this.style = style;
        return this;
    }

    public AADataLabels format(String format) {
        this.format = format;
        return this;
    }

    public AADataLabels padding(Number padding) {
        return this;
    }

    /** From the pie's edge to the label, in dp. */
    public AADataLabels distance(Number distance) {
        this.distance = distance;
        return this;
    }
}
