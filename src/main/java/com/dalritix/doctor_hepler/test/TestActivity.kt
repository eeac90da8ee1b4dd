/*
 * Prints sample text to standard output, including view counts run through the private
 * showViewsStr below.
 */
package com.dalritix.doctor_hepler.test

import com.dalritix.doctor_hepler.common.showViewsStr
import java.math.BigDecimal

class TestActivity {
    fun printSamples() {
        val name = "stranger"
        println("Hi, $name!") // Hi, stranger!
        print("Current count:")
        for (i in 0..10)
        print(" $i")
        print(("200").showViewsStr())

        print(showViewsStr("10000"))
        print(showViewsStr("10500"))
        print(showViewsStr("11000"))
        print(showViewsStr("10001"))
    }

    private fun showViewsStr(view: String?): String {
        try {
            // A null input counts as 0, and a non-numeric string throws an exception that is
            // caught below.
            val viewsReal: Int = if (view == null) 0 else Integer.parseInt(view)
            if (viewsReal >= 10000) {
                // Divides by 10000 to one decimal place, rounding half-up, so "10500" gives 1.05,
                // which becomes "1.1", and "10001" gives "1.0".
                var viewsToReal = BigDecimal(viewsReal).divide(BigDecimal(10000), 1, BigDecimal.ROUND_HALF_UP).toString()
                if (viewsToReal.endsWith(".0")) {
                    // Drops a trailing ".0", so "1.0" becomes "1" and the method returns "1w".
                    viewsToReal = viewsToReal.split(".0")[0]
                }
                return "${viewsToReal}w"
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Values under 10000 and unparsable input come back unchanged, and null gives "0".
        return if (view == null) "0" else view
    }
}
