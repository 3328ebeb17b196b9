package unnamed;

/**
 * No product has the id or code asked for.
 */
public class ProductNotFoundException extends Exception {

    public ProductNotFoundException(String message) {
        super(message);
    }
}
