package unnamed;

/**
 * The product cache does not hold what was asked for (yet).
 */
public class CacheMissException extends Exception {

    public CacheMissException(String message) {
        super(message);
    }

    public CacheMissException(String message, Throwable cause) {
        super(message, cause);
    }
}
