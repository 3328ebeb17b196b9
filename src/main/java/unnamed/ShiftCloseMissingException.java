/*
 * A checked exception that carries only a message, with no cause.
 */
package unnamed;

public class ShiftCloseMissingException extends Exception {

    public ShiftCloseMissingException(String message) {
        super(message);
    }
}
