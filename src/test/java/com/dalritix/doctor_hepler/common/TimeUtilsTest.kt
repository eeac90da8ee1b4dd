/*
 * Checks the TimeUtils conversions: server date-time strings in new formats, countdown and
 * call-length texts, "ago" texts, whole-day gaps, ages and the notice deadline. Several cases are
 * built from the current clock, so they hold on whatever day the tests run.
 */
package com.dalritix.doctor_hepler.common

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class TimeUtilsTest {
    @Test
    fun serverTimesAreReformattedAndOddTextsKept() {
        assertEquals("2024/05/01 09:30:15", TimeUtils.formatDateTime("2024-05-01 09:30:15", "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd HH:mm:ss"))
        // With no patterns given, the output drops the seconds.
        assertEquals("2024-05-01 09:30", TimeUtils.formatDateTime("2024-05-01 09:30:15"))
        // A text that is not a date comes back unchanged, and null gives null.
        assertEquals("昨天", TimeUtils.formatDate("昨天"))
        assertNull(TimeUtils.formatDate(null))
    }

    @Test
    fun consultCountdownsAndCallLengths() {
        // 3725 s is 1 h 2 min 5 s.
        assertEquals("01:02:05", TimeUtils.trans("3725"))
        // A time 5 s in the past counts down to zero rather than going negative.
        assertEquals("00:00:00", TimeUtils.formatTime(TimeUtils.formatTime(System.currentTimeMillis() - 5000)))
        // 3,605,000 ms is 1 h 0 min 5 s, and the prefix allows for the seconds that pass while the
        // test runs.
        assertTrue(TimeUtils.formatTime(TimeUtils.formatTime(System.currentTimeMillis() + 3_605_000)).startsWith("01:00:0"))
        // Under an hour the hours are left out.
        assertEquals("01:05", TimeUtils.transfom(65))
        assertEquals("01:02:05", TimeUtils.transfom(3725))
    }

    @Test
    fun recentTimesReadAsHowLongAgo() {
        val now = System.currentTimeMillis()
        assertEquals("刚刚", TimeUtils.formatHumanTime(TimeUtils.formatTime(now - 10_000)))
        // 2 h 1 min ago reads as 2 hours, while an old date shows as the date alone.
        assertEquals("2小时前", TimeUtils.formatHumanTime(TimeUtils.formatTime(now - 2 * 3_600_000 - 60_000)))
        assertEquals("2024-05-01", TimeUtils.formatHumanTime("2024-05-01 09:30:15"))
    }

    @Test
    fun stayDaysAgesAndTheNoticeDeadline() {
        // the inpatient list counts whole days between the admission and discharge dates
        val days = (TimeUtils.stringToLong2("2024-05-03 08:00:00") - TimeUtils.stringToLong2("2024-05-01 23:00:00")) / 86_400_000
        // The expected 2 is the gap in calendar dates, not the 33 hours between the clock times,
        // which would divide to 1.
        assertEquals(2, days)
        // a birthday today, in a year whose leap day shifts the day of the year (from March on)
        val today = LocalDate.now()
        // Picks a birth year 20 to 23 years back whose leap status differs from this year's, so
        // the birthday's day of the year differs from today's.
        val birthday = (20L..23L).map { today.minusYears(it) }.first { it.isLeapYear != today.isLeapYear }
        val years = today.year - birthday.year
        assertEquals("$years", TimeUtils.getAge(birthday.toString()))
        // A birthday that falls tomorrow gives one year fewer.
        assertEquals("${years - 1}", TimeUtils.getAge(birthday.plusDays(1).toString()))
        // Null gives an empty string.
        assertEquals("", TimeUtils.getAge(null))
        // a notice time must lie after today
        assertTrue(TimeUtils.beforeToday24("${LocalDate.now()} 23:59"))
        // 23:59 today is still inside the deadline, and midnight tomorrow is past it.
        assertFalse(TimeUtils.beforeToday24("${LocalDate.now().plusDays(1)} 00:00"))
    }
}
