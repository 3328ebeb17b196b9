package unnamed;

/**
 * A receipt could not be read or handled.
 */
class ReceiptException extends Exception {

    ReceiptException(String message) {
        super(message);
    }
}
