/*
 * Static helpers for sleeping and lenient int parsing.
 */
package unnamed;

public class Util {

    public static void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Sets the flag again, so callers can still see the interruption.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Trims before parsing, so " 42 " gives 42, while null text or "4x" gives defaultValue.
     */
    public static int parseIntOrDefault(String text, int defaultValue) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }
}
