package unnamed;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;

/**
 * Dates for the program, and dates stored as text.
 */
public class DateParser {

    /**
     * A date and time written as yyyyMMddHHmmssSSS.
     */
    public static ParsedDate parse(String text) {
        return parse("yyyyMMddHHmmssSSS", text);
    }

    /**
     * A date, or a date and time, written in the given pattern; a date alone is its midnight.
     */
    public static ParsedDate parse(String pattern, String text) {
        TemporalAccessor value = DateTimeFormatter.ofPattern(pattern).parseBest(text, LocalDateTime::from, LocalDate::from);
        return new ParsedDate(value instanceof LocalDate ? ((LocalDate) value).atStartOfDay() : (LocalDateTime) value);
    }

    public static ParsedDate today() {
        return new ParsedDate(LocalDate.now().atStartOfDay());
    }

    public static ParsedDate a() {
        return today();
    }
}
