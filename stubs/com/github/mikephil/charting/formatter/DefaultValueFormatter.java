// Stand-in for MPAndroidChart 3.1.0 (com.github.mikephil.charting), written from the app's callers.
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

/** Formats with grouping and the given number of decimals, e.g. 1234.5 with 1 gives "1,234.5". */
public class DefaultValueFormatter extends ValueFormatter {
    private final DecimalFormat format;

    public DefaultValueFormatter(int digits) {
        StringBuilder b = new StringBuilder("###,###,###,##0");
        for (int i = 0; i < digits; i++) b.append(i == 0 ? ".0" : "0");
        format = new DecimalFormat(b.toString());
    }

    @Override
    public String getFormattedValue(float value) {
        return format.format(value);
    }
}
