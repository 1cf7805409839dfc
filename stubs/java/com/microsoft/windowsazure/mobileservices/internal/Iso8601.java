/*
 * Small replacement of the Azure Mobile Services Android client, written from the project's
 * callers (no registry serves the original). Internal helper: the one date format of the wire
 * protocol and of the local store.
 */
package com.microsoft.windowsazure.mobileservices.internal;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Dates travel as ISO 8601 UTC text, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'". That form sorts as text in
 * time order, which the local store relies on when it compares date columns.
 */
public final class Iso8601 {

    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    private static final Pattern ISO = Pattern.compile(
            "^(\\d{4})-(\\d{2})-(\\d{2})(?:[T ](\\d{2}):(\\d{2})(?::(\\d{2})(?:[.,](\\d+))?)?)?\\s*(Z|z|[+-]\\d{2}(?::?\\d{2})?)?$");

    private Iso8601() {
    }

    /** The canonical text of a date, for example 2024-01-31T10:00:00.000Z. */
    public static String format(Date date) {
        Calendar c = Calendar.getInstance(UTC, Locale.US);
        c.setTime(date);
        return String.format(Locale.US, "%04d-%02d-%02dT%02d:%02d:%02d.%03dZ",
                c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND),
                c.get(Calendar.MILLISECOND));
    }

    /**
     * Reads ISO 8601 text with or without seconds, fraction and zone (no zone means UTC), or a
     * number of epoch milliseconds. Returns null when the text is none of these.
     */
    public static Date parse(String text) {
        if (text == null) {
            return null;
        }
        String s = text.trim();
        if (s.isEmpty()) {
            return null;
        }
        Matcher m = ISO.matcher(s);
        if (!m.matches()) {
            if (s.matches("^-?\\d{9,}$")) {
                return new Date(Long.parseLong(s));
            }
            return null;
        }
        Calendar c = Calendar.getInstance(UTC, Locale.US);
        c.clear();
        c.set(Calendar.YEAR, Integer.parseInt(m.group(1)));
        c.set(Calendar.MONTH, Integer.parseInt(m.group(2)) - 1);
        c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(3)));
        if (m.group(4) != null) {
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m.group(4)));
            c.set(Calendar.MINUTE, Integer.parseInt(m.group(5)));
        }
        if (m.group(6) != null) {
            c.set(Calendar.SECOND, Integer.parseInt(m.group(6)));
        }
        if (m.group(7) != null) {
            String fraction = (m.group(7) + "00").substring(0, 3);
            c.set(Calendar.MILLISECOND, Integer.parseInt(fraction));
        }
        long millis = c.getTimeInMillis();
        String zone = m.group(8);
        if (zone != null && !zone.equalsIgnoreCase("Z")) {
            int sign = zone.charAt(0) == '-' ? -1 : 1;
            String digits = zone.substring(1).replace(":", "");
            int hours = Integer.parseInt(digits.substring(0, 2));
            int minutes = digits.length() >= 4 ? Integer.parseInt(digits.substring(2, 4)) : 0;
            millis -= sign * (hours * 3600000L + minutes * 60000L);
        }
        return new Date(millis);
    }

    /** The canonical form of a date text, or the text itself when it is no date. */
    public static String normalize(String text) {
        Date date = parse(text);
        return date == null ? text : format(date);
    }
}
