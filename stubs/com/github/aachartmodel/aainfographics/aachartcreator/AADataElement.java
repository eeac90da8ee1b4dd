// Stand-in for AAChartCore-Kotlin (com.github.aachartmodel.aainfographics), written from the app's callers.
package com.github.aachartmodel.aainfographics.aachartcreator;

/** One point: its name, value and colour. */
public class AADataElement {
    public String name;
    public Number y;
    public String color;

    public AADataElement name(String name) {
        this.name = name;
        return this;
    }

    public AADataElement y(Number y) {
        this.y = y;
        return this;
    }

    public AADataElement color(String color) {
        this.color = color;
        return this;
    }
}
