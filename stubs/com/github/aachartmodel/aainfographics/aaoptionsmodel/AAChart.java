// Stand-in for AAChartCore-Kotlin (com.github.aachartmodel.aainfographics), written from the app's callers.
package com.github.aachartmodel.aainfographics.aaoptionsmodel;

import com.github.aachartmodel.aainfographics.aachartcreator.AAChartType;

public class AAChart {
    public AAChartType type;
    public String backgroundColor;

    public AAChart type(AAChartType type) {
        this.type = type;
        return this;
    }

    public AAChart backgroundColor(String color) {
        backgroundColor = color;
        return this;
    }
}
