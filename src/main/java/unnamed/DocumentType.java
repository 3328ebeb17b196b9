package unnamed;

/**
 * The kinds of stored documents, named as they are stored: a document keeps its kind by name in
 * its "Type" field.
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
    PAY_OUT,
    RECEIPT_DELIVERY,
    RECEIPT_EXTERNAL_RELEASE,
    EXTERNAL_RELEASE,
    DOMESTIC_RELEASE,
    PW,
    WYDANIE_PREZENTU,
    PRZYJECIE_ZUZYTYCH_OPAKOWAN,
    NOTA_OBCIAZENIOWA
}
