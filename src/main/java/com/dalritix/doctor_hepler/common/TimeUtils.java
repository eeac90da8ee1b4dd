package com.dalritix.doctor_hepler.common;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and duration texts. Server times come as "yyyy-MM-dd HH:mm:ss"; a text that does not
 * parse is shown as it came.
 */
public class TimeUtils {
    public static final String FULL = "yyyy-MM-dd HH:mm:ss";

    private static Date parse(String time, String pattern) {
        if (TextUtils.isEmpty(time)) return null;
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * Re-formats a time text from one pattern into another; an unparsable text comes back as is.
     */
    public static String formatDateTime(String time, String fromPattern, String toPattern) {
        Date date = parse(time, fromPattern);
        return date == null ? time : format(date, toPattern);
    }

    /**
     * "yyyy-MM-dd HH:mm".
     */
    public static String formatDateTime(String time) {
        return formatDateTime(time, FULL, "yyyy-MM-dd HH:mm");
    }

    /**
     * "yyyy-MM-dd".
     */
    public static String formatDateTime1(String time) {
        return formatDateTime(time, FULL, "yyyy-MM-dd");
    }

    public static String formatDate(String time) {
        return formatDateTime(time, FULL, "yyyy-MM-dd");
    }

    public static String formatDate2(String time) {
        return formatDateTime(time, FULL, "yyyy.MM.dd");
    }

    public static String formatOnlyTime(String time) {
        return formatDateTime(time, FULL, "HH:mm:ss");
    }

    public static String formatNewsTime(String time) {
        return formatDateTime(time, FULL, "yyyy-MM-dd");
    }

    public static String formatMeetingOpenTime(String time) {
        return formatDateTime(time, FULL, "yyyy年MM月dd日 HH:mm");
    }

    public static String formatLiveTime(String time) {
        return formatDateTime(time, FULL, "MM月dd日 HH:mm");
    }

    /**
     * How long ago: 刚刚 under a minute, then minutes, hours, days up to a week, else the date.
     */
    public static String formatHumanTime(String time) {
        Date date = parse(time, FULL);
        if (date == null) return time;
        long seconds = (System.currentTimeMillis() - date.getTime()) / 1000;
        if (seconds < 60) return "刚刚";
        if (seconds < 3600) return seconds / 60 + "分钟前";
        if (seconds < 86400) return seconds / 3600 + "小时前";
        if (seconds < 7 * 86400) return seconds / 86400 + "天前";
        return format(date, "yyyy-MM-dd");
    }

    /**
     * A millisecond time as "yyyy-MM-dd HH:mm:ss".
     */
    public static String formatTime(long millis) {
        return format(new Date(millis), FULL);
    }

    /**
     * The time left until the end time, as "HH:mm:ss"; "00:00:00" once it has passed.
     */
    public static String formatTime(String endTime) {
        Date end = parse(endTime, FULL);
        long left = end == null ? 0 : (end.getTime() - System.currentTimeMillis()) / 1000;
        return trans(String.valueOf(Math.max(left, 0)));
    }

    /**
     * Seconds as "HH:mm:ss"; a text that is no number counts as 0.
     */
    public static String trans(String seconds) {
        long s;
        try {
            s = Long.parseLong(seconds.trim());
        } catch (RuntimeException e) {
            s = 0;
        }
        return String.format(Locale.ROOT, "%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60);
    }

    /**
     * A call's length in seconds as "mm:ss", or "HH:mm:ss" from an hour on.
     */
    public static String transfom(long seconds) {
        if (seconds >= 3600) return trans(String.valueOf(seconds));
        return String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Milliseconds of a "yyyy-MM-dd HH:mm:ss" text; 0 when it does not parse.
     */
    public static long stringToLong(String time) {
        Date date = parse(time, FULL);
        return date == null ? 0 : date.getTime();
    }

    /**
     * Milliseconds of the day a text starts with ("yyyy-MM-dd"), at midnight; 0 when it does not
     * parse.
     */
    public static long stringToLong2(String time) {
        Date date = parse(time, "yyyy-MM-dd");
        return date == null ? 0 : date.getTime();
    }

    /**
     * Full years since a "yyyy-MM-dd" birthday; "" when it does not parse.
     */
    public static String getAge(String birthday) {
        Date date = parse(birthday, "yyyy-MM-dd");
        if (date == null) return "";
        Calendar birth = Calendar.getInstance();
        birth.setTime(date);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        birth.add(Calendar.YEAR, age);
        if (birth.after(now)) age--;
        return String.valueOf(Math.max(age, 0));
    }

    /**
     * Now as "yyyyMMddHHmmss", for file names.
     */
    public static String formatToday() {
        return formatToday("yyyyMMddHHmmss");
    }

    public static String formatToday(String pattern) {
        return format(new Date(), pattern);
    }

    /**
     * This time tomorrow.
     */
    public static String formatTodayNext(String pattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return format(calendar.getTime(), pattern);
    }

    /**
     * Whether the time is before the end of today (today 24:00).
     */
    public static boolean beforeToday24(Date date) {
        Calendar end = Calendar.getInstance();
        end.set(Calendar.HOUR_OF_DAY, 0);
        end.set(Calendar.MINUTE, 0);
        end.set(Calendar.SECOND, 0);
        end.set(Calendar.MILLISECOND, 0);
        end.add(Calendar.DAY_OF_MONTH, 1);
        return date.before(end.getTime());
    }

    /**
     * The same for a "yyyy-MM-dd HH:mm" text; an unparsable text counts as before.
     */
    public static boolean beforeToday24(String time) {
        Date date = parse(time, "yyyy-MM-dd HH:mm");
        return date == null || beforeToday24(date);
    }
}
