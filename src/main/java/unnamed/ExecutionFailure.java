package unnamed;

/**
 * The wait for a background task was broken off before the task released its latch.
 */
public class ExecutionFailure extends Exception {

    public ExecutionFailure(String message, Throwable cause) {
        super(message, cause);
    }
}
