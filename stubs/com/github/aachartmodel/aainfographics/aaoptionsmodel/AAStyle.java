// Stand-in for AAChartCore-Kotlin (com.github.aachartmodel.aainfographics), written from the app's callers.
package com.github.aachartmodel.aainfographics.aaoptionsmodel;

import com.github.aachartmodel.aainfographics.aachartcreator.AAChartFontWeightType;

public class AAStyle {
    public AAChartFontWeightType fontWeight;
    public Number fontSize;

    public AAStyle fontWeight(AAChartFontWeightType fontWeight) {
        this.fontWeight = fontWeight;
        return this;
    }

    /** In sp. */
    public AAStyle fontSize(Number fontSize) {
        this.fontSize = fontSize;
        return this;
    }
}
