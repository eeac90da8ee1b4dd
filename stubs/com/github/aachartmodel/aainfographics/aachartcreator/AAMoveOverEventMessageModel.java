// Stand-in for AAChartCore-Kotlin (com.github.aachartmodel.aainfographics), written from the app's callers.
package com.github.aachartmodel.aainfographics.aachartcreator;

/** The point a touch went over. */
public class AAMoveOverEventMessageModel {
    public String name;
    public Number y;
    public int index;
}
