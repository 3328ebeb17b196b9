/*
 * Checked exception that carries a message and the underlying cause.
 */
package unnamed;

public class TaskException extends Exception {

    public TaskException(String message, Throwable cause) {
        super(message, cause);
    }
}
