package unnamed;

/**
 * No customer matches the key looked up.
 */
public class CustomerException extends Exception {

    public CustomerException(String message) {
        super(message);
    }
}
