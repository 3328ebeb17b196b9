package unnamed;

/**
 * A failure of the store. It is a task failure too: a task that cancels or saves a document
 * keeps it in one error field, whether it runs on the local store or on the services' store.
 */
public class DatabaseException extends AsyncTaskException {

    public DatabaseException(String message) {
        super(message, null);
    }

    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
