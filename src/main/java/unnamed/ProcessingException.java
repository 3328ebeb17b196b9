/*
 * A checked exception with a message only and no cause.
 */
package unnamed;

public class ProcessingException extends Exception {

    public ProcessingException(String message) {
        super(message);
    }
}
