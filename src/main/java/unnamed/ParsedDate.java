/*
 * Immutable wrapper around a LocalDateTime whose ordering, equality and hash all come from that
 * value. Two instances are therefore equal exactly when their date-times are.
 */
package unnamed;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * A date and time.
 */
public final class ParsedDate implements Comparable<ParsedDate> {

    private final LocalDateTime value;

    public ParsedDate(LocalDateTime value) {
        this.value = value;
    }

    public static ParsedDate now() {
        return new ParsedDate(LocalDateTime.now());
    }

    public LocalDateTime getValue() {
        return value;
    }

    /**
     * Pattern letters follow DateTimeFormatter.ofPattern, which rejects an invalid pattern with
     * IllegalArgumentException.
     */
    public String format(String pattern) {
        return value.format(DateTimeFormatter.ofPattern(pattern));
    }

    @Override
    public int compareTo(ParsedDate other) {
        return value.compareTo(other.value);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ParsedDate && ((ParsedDate) other).value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        // The text has second precision: fractional seconds are left out.
        return format("yyyy-MM-dd HH:mm:ss");
    }

    public java.sql.Timestamp toTimestamp() {
        // Carries the local date-time fields over unchanged, with no time-zone conversion.
        return java.sql.Timestamp.valueOf(value);
    }
}
