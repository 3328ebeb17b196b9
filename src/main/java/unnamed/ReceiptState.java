/*
 * A Receipt starts IDLE, open() makes it OPEN, then close() or cancel().
 */
package unnamed;

public enum ReceiptState {
    IDLE,
    OPEN,
    COMPLETED,
    CANCELLED
}
