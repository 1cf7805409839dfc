package com.renvirix.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date helpers for queries (today, n days back) and display (formatting, the quiet hours stored
 * as UTC "HH:mm").
 */
public final class DateTimeUtils {

    private static final String PATTERN_HH_MM = "HH:mm";
    private static final String PATTERN_MESSAGE_CHANGES = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    private DateTimeUtils() {
    }

    /** The start (00:00:00.000) of today in the device time zone. */
    public static Date getToday() {
        return startOfDay(new Date());
    }

    /** The current moment. */
    public static Date getTodayTime() {
        return new Date();
    }

    /**
     * The start of the day that lies {@code days} days before {@code date}: 0 gives the start of
     * {@code date}'s own day, 7 the start of the day a week earlier.
     */
    public static Date subtractDaysFromDateWithHours(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_YEAR, -days);
        return startOfDay(calendar.getTime());
    }

    private static Date startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /** True when both dates fall on the same calendar day; false when either is null. */
    public static boolean isSameDay(Date first, Date second) {
        if (first == null || second == null) {
            return false;
        }
        Calendar a = Calendar.getInstance();
        a.setTime(first);
        Calendar b = Calendar.getInstance();
        b.setTime(second);
        return a.get(Calendar.ERA) == b.get(Calendar.ERA)
                && a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /** {@code date} formatted with {@code pattern} in the device locale; "" for a null date. */
    public static String getFormattedDate(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** {@code text} parsed with {@code pattern} in the device time zone. */
    public static Date getDate(String text, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
    }

    /** A UTC time of day ("22:00") as the device's local time of day ("23:00" in Vienna in winter). */
    public static String fromUtcToLocal(String utcTime) throws ParseException {
        SimpleDateFormat utcFormat = new SimpleDateFormat(PATTERN_HH_MM, Locale.ROOT);
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date parsed = utcFormat.parse(utcTime);
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        Calendar time = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        time.setTime(parsed);
        // Today's date with the given time, so the offset in force today (summer time) is used.
        utc.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
        utc.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
        utc.set(Calendar.SECOND, 0);
        utc.set(Calendar.MILLISECOND, 0);
        SimpleDateFormat localFormat = new SimpleDateFormat(PATTERN_HH_MM, Locale.ROOT);
        localFormat.setTimeZone(TimeZone.getDefault());
        return localFormat.format(utc.getTime());
    }

    /** A local time of day picked as hours and minutes, written "HH:mm" ("07:05"). */
    public static String localFromHoursOfDayAndMinutes(int hourOfDay, int minute) {
        return String.format(Locale.ROOT, "%02d:%02d", hourOfDay, minute);
    }

    /** The moment of a message change as stored with the message: ISO 8601 in UTC. */
    public static String getMessageChangesFormatted(Date date) {
        SimpleDateFormat format = new SimpleDateFormat(PATTERN_MESSAGE_CHANGES, Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
