/*
 * Caps a FlexboxLayoutManager at maxLines rows by trimming the line list that the base class
 * computes, each time that list is requested.
 */
package com.dalritix.doctor_hepler.ui.widget

import android.content.Context
import com.google.android.flexbox.FlexLine
import com.google.android.flexbox.FlexboxLayoutManager

/**
 * A [FlexboxLayoutManager] that limits the number of lines.
 */
class LinesFlexBoxLayoutManager : FlexboxLayoutManager {
    /**
     * At the default of 0, any computed lines are all cleared until a positive value is set. A
     * negative value makes the subList call throw.
     */
    var maxLines = 0

    constructor(context: Context?) : super(context) {}
    constructor(context: Context?, flexDirection: Int) : super(context, flexDirection) {}
    constructor(context: Context?, flexDirection: Int, flexWrap: Int) : super(
        context,
        flexDirection,
        flexWrap
    ) {
    }

    override fun getFlexLinesInternal(): MutableList<FlexLine> {
        val flexLines: MutableList<FlexLine> = super.getFlexLinesInternal()
        val linesSize = flexLines.size
        if (linesSize > maxLines) {
            // Remove excessive lines
            flexLines.subList(maxLines, linesSize).clear()
        }
        return flexLines
    }
}
