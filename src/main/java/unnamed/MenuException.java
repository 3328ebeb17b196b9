/*
 * Checked exception thrown by MenuHandler, with or without an underlying cause.
 */
package unnamed;

public class MenuException extends Exception {

    public MenuException(String message) {
        super(message);
    }

    public MenuException(String message, Throwable cause) {
        super(message, cause);
    }
}
