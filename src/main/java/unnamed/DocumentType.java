package unnamed;

/**
 * The kinds of stored documents. A document keeps its kind by name in its "Type" field.
 */
enum DocumentType {
    RECEIPT, RECEIPT_DELIVERY, RECEIPT_EXTERNAL_RELEASE, RECEIPT_REFUND, RECEIPT_REFUND_INVOICE, PAY_IN,
    EXTERNAL_RELEASE, DOMESTIC_RELEASE, PW, WYDANIE_PREZENTU, PRZYJECIE_ZUZYTYCH_OPAKOWAN, NOTA_OBCIAZENIOWA
}
