/*
 * A checked product error; IsLoggedInTask rewraps it, message and cause kept, as
 * AsyncTaskException.
 */
package unnamed;

public class InvalidProductException extends Exception {

    public InvalidProductException(String message) {
        super(message);
    }

    public InvalidProductException(String message, Throwable cause) {
        super(message, cause);
    }
}
