/*
 * Turns chart axis values into two-digit groups joined by a dash and logs each label. Private
 * helpers map a day count to a month and a day of that month by adding up month lengths, taking
 * each month's year from determineYear.
 */
package com.dalritix.doctor_hepler.ui.widget

import android.util.Log
import com.github.mikephil.charting.charts.BarLineChartBase
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter

class DayAxisValueFormatter(private val chart: BarLineChartBase<*>) : IAxisValueFormatter {

    private val mMonths = arrayOf(
        "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct",
        "Nov", "Dec"
    )

    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
        // The value's integer part is padded to four digits, cut into two-character pieces and the
        // first two joined with a dash. For example, 1225.0 gives "12", "25", which becomes "12-25",
        // and 925.0 gives "09-25".
        val digitPairs = value.toInt().toString().padStart(4, '0').chunked(2)
        val time = "${digitPairs[0]}-${digitPairs[1]}"
        Log.d("DayAxisValueFormatter", "getFormattedValue: $time")
        return time
    }

    private fun getDaysForMonth(month: Int, year: Int): Int {

        // month is 0-based

        if (month == 1) {
            var is29Feb = false
            if (year < 1582)
                // Before 1582 every fourth year is a leap year, with years below 1 shifted by one;
                // after 1582 the Gregorian rule applies; 1582 itself gets 28. So 1900 gives 28 and
                // 2016 gives 29.
                is29Feb = if (year < 1) (year + 1) % 4 == 0 else year % 4 == 0
            else if (year > 1582)
                is29Feb = year % 4 == 0 && (year % 100 != 0 || year % 400 == 0)

            return if (is29Feb) 29 else 28
        }

        // With months counted from 0, months 3, 5, 8 and 10 have 30 days.
        return if (month == 3 || month == 5 || month == 8 || month == 10) 30 else 31
    }

    private fun determineMonth(dayOfYear: Int): Int {

        var month = -1
        var days = 0

        // For dayOfYear 40, January adds 31; since 31 < 40, February of 2016 adds 29 to reach 60,
        // and month 1 is returned. A value of 0 or less skips the loop and returns 0.
        while (days < dayOfYear) {
            month = month + 1

            if (month >= 12)
                month = 0

            val year = determineYear(days)
            days += getDaysForMonth(month, year)
        }

        return Math.max(month, 0)
    }

    private fun determineDayOfMonth(days: Int, month: Int): Int {

        var count = 0
        var daysForMonths = 0

        for (i in 0 until month) {
            val year = determineYear(daysForMonths)
            daysForMonths += getDaysForMonth(count % 12, year)
            count++
        }

        // determineDayOfMonth(40, 1) subtracts January's 31 and returns 9.
        return days - daysForMonths
    }

    private fun determineYear(days: Int): Int {

        return when {
            days <= 366 -> 2016
            days <= 730 -> 2017
            days <= 1094 -> 2018
            days <= 1458 -> 2019
            else -> 2020
        }
    }
}
