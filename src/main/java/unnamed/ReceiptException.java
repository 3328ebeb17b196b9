package unnamed;

/**
 * A receipt operation failed; the message goes back to the self-checkout.
 */
public class ReceiptException extends Exception {

    public ReceiptException(String message) {
        super(message);
    }

    public ReceiptException(Exception cause) {
        super(cause.getMessage(), cause);
    }

    /**
     * The failure's message as it is appended to the operation's message.
     */
    public static String describe(Exception e) {
        return ": " + (e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage());
    }
}
