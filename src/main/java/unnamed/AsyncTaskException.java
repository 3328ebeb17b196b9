package unnamed;

/**
 * Failure of a background task, kept in the task's error field and rethrown on the waiting
 * thread. The details are a second, longer text for the user.
 */
public class AsyncTaskException extends Exception {

    private final String details;

    public AsyncTaskException(String message, Throwable cause) {
        this(message, "", cause);
    }

    public AsyncTaskException(String message, String details, Throwable cause) {
        super(message, cause);
        this.details = details;
    }

    public String getDetails() {
        return details;
    }
}
