// Stand-in for AAChartCore-Kotlin (com.github.aachartmodel.aainfographics), written from the app's callers.
package com.github.aachartmodel.aainfographics.aaoptionsmodel;

public class AATitle {
    public String text;
    public boolean floating;
    public AAStyle style;

    public AATitle text(String text) {
        this.text = text;
        return this;
    }

    /** A floating title is drawn in the middle of the pie. */
    public AATitle floating(boolean floating) {
        this.floating = floating;
        return this;
    }

    public AATitle style(AAStyle style) {
        this.style = style;
        return this;
    }
}
