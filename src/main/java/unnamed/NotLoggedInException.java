/*
 * Checked exception that carries only a message and no cause.
 */
package unnamed;

public class NotLoggedInException extends Exception {

    public NotLoggedInException(String message) {
        super(message);
    }
}
