/*
 * Selects whether ReceiptManager holds one receipt or many keyed by id.
 */
package unnamed;

enum ReceiptMode {
    SINGLE_RECEIPT,
    MULTI_RECEIPT
}
