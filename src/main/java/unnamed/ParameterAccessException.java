/*
 * Checked exception with a message and, optionally, the cause it wraps.
 */
package unnamed;

public class ParameterAccessException extends Exception {

    public ParameterAccessException(String message) {
        super(message);
    }

    public ParameterAccessException(String message, Throwable cause) {
        super(message, cause);
    }
}
