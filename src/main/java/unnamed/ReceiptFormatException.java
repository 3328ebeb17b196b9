/*
 * Thrown when a receipt record's Amount does not parse as a number.
 */
package unnamed;

public class ReceiptFormatException extends Exception {

    public ReceiptFormatException(String message) {
        super(message);
    }
}
