// Stand-in for the app's backend (test and local-run only): ISO 8601 UTC dates and the server's clock.
package standin.server;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

/**
 * Dates travel as "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" (UTC). The clock hands out strictly increasing
 * instants, so each change gets an updatedAt later than every earlier one and incremental pulls
 * ("updatedAt ge last seen", ordered by updatedAt) never miss or repeat a change.
 */
final class Dates {

    private static final DateTimeFormatter FORMAT =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    private static long last;

    private Dates() {
    }

    /** Now, at least one millisecond after the previous stamp. */
    static synchronized Instant nextStamp() {
        long now = System.currentTimeMillis();
        if (now <= last) {
            now = last + 1;
        }
        last = now;
        return Instant.ofEpochMilli(now);
    }

    static String format(Instant instant) {
        return FORMAT.format(instant);
    }

    static String nowText() {
        return format(nextStamp());
    }

    /** Parses the ISO forms a client or seed may use; null when the text is no date. */
    static Instant parse(String text) {
        if (text == null) {
            return null;
        }
        String t = text.trim();
        if (t.isEmpty()) {
            return null;
        }
        try {
            return OffsetDateTime.parse(t).toInstant();
        } catch (DateTimeParseException ignored) {
            // try the next form
        }
        try {
            return Instant.parse(t);
        } catch (DateTimeParseException ignored) {
            // try the next form
        }
        try {
            return LocalDateTime.parse(t).toInstant(ZoneOffset.UTC);
        } catch (DateTimeParseException ignored) {
            // try the next form
        }
        try {
            // "yyyy-MM-dd'T'HH:mm'Z'" as the absence check sends it
            if (t.endsWith("Z") && t.length() == 17) {
                return LocalDateTime.parse(t.substring(0, 16)).toInstant(ZoneOffset.UTC);
            }
            return LocalDate.parse(t).atStartOfDay().toInstant(ZoneOffset.UTC);
        } catch (DateTimeParseException ignored) {
            return null;
        }
    }

    /** Keeps a date text in the wire format when it parses, otherwise unchanged. */
    static String normalize(String text) {
        Instant instant = parse(text);
        return instant == null ? text : format(instant);
    }
}
