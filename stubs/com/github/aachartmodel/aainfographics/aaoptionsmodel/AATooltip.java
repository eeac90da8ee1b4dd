// Stand-in for AAChartCore-Kotlin (com.github.aachartmodel.aainfographics), written from the app's callers.
package com.github.aachartmodel.aainfographics.aaoptionsmodel;

/** Tooltips are not drawn: touching a slice is reported to the view's callback instead. */
public class AATooltip {
    public AATooltip shared(boolean shared) {
        return this;
    }

    public AATooltip pointFormatter(String formatter) {
        return this;
    }
}
