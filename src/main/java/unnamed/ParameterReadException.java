/*
 * Checked exception that the parameter read calls declare, with an optional wrapped cause.
 */
package unnamed;

public class ParameterReadException extends Exception {

    public ParameterReadException(String message) {
        super(message);
    }

    public ParameterReadException(String message, Throwable cause) {
        super(message, cause);
    }
}
