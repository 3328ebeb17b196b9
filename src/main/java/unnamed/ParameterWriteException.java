/*
 * Checked exception that adds a details string to the message and the optional cause.
 */
package unnamed;

public class ParameterWriteException extends Exception {

    private final String details;

    public ParameterWriteException(String message) {
        // The two shorter constructors pass an empty string, so their details are empty rather
        // than null.
        this(message, "", null);
    }

    public ParameterWriteException(String message, Throwable cause) {
        this(message, "", cause);
    }

    public ParameterWriteException(String message, String details, Throwable cause) {
        super(message, cause);
        this.details = details;
    }

    public String getDetails() {
        return details;
    }
}
