package unnamed;

/**
 * What was looked for is not in the catalogue held in memory.
 */
public class CacheMissException extends Exception {

    public CacheMissException(String message) {
        super(message);
    }
}
