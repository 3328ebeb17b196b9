package unnamed;

/**
 * A stored record is not a receipt.
 */
class InvalidReceiptException extends Exception {

    InvalidReceiptException(String message) {
        super(message);
    }
}
