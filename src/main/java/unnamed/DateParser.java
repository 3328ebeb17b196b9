package unnamed;

import java.time.LocalDate;

/**
 * Dates for the program.
 */
public class DateParser {

    public static ParsedDate today() {
        return new ParsedDate(LocalDate.now().atStartOfDay());
    }

    public static ParsedDate a() {
        return today();
    }
}
