package unnamed;

/**
 * The kinds of stored documents, named as they are stored.
 */
public enum DocumentType {
    RECEIPT,
    DELETED_RECEIPT,
    FORMULA,
    RECEIPT_REFUND,
    RECEIPT_REFUND_INVOICE,
    INVOICE_FOR_CUSTUMER,
    INVOICE_VAT,
    PAY_IN,
    PAY_OUT
}
