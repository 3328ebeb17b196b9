/*
 * Checked exception that carries only a message, with no cause.
 */
package unnamed;

public class ParameterLookupException extends Exception {

    public ParameterLookupException(String message) {
        super(message);
    }
}
