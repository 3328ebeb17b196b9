/*
 * Thrown when there is no receipt record to convert.
 */
package unnamed;

public class ReceiptReadException extends Exception {

    public ReceiptReadException(String message) {
        super(message);
    }
}
