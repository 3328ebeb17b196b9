package unnamed;

/**
 * Checked exception that carries only a message, with no cause.
 */
public class ConversionException extends Exception {

    public ConversionException(String message) {
        super(message);
    }
}
