package unnamed;

/**
 * No format or card matches the code looked up.
 */
public class LookupException extends Exception {

    public LookupException(String message) {
        super(message);
    }
}
