/*
 * Builds a DocumentView for each kind of document the gateway loads and tags it with its
 * DocumentType. Formulas and refund invoices first pass through RecordConverter.withOperator with
 * the gateway. Cash operations get the operator's name added to the fields that RecordMerger.copy
 * returns.
 */
package unnamed;

/**
 * The views of the documents that the gateway loads by type. A missing document gives no view.
 */
class DocumentViews {

    static DocumentView fromReceipt(DocumentType type, ReceiptData receipt) {
        return new DocumentView(type, receipt);
    }

    static DocumentView fromFormula(ProductRecord record, PosDataGateway owner) throws AsyncTaskException {
        return view(DocumentType.FORMULA, RecordConverter.withOperator(record, owner));
    }

    static DocumentView fromRefund(ReceiptData refund) {
        return new DocumentView(DocumentType.RECEIPT_REFUND, refund);
    }

    static DocumentView fromInvoice(ReceiptData invoice, boolean forCustomer) {
        // forCustomer true gives INVOICE_FOR_CUSTUMER, and false gives INVOICE_VAT.
        return new DocumentView(forCustomer ? DocumentType.INVOICE_FOR_CUSTUMER : DocumentType.INVOICE_VAT, invoice);
    }

    static DocumentView fromCashOperation(DocumentType type, ProductRecord record, Operator operator) {
        // OperatorName is null when no operator is given.
        return new DocumentView(type, RecordMerger.copy(record).put("OperatorName", operator == null ? null : operator.getString("Name")));
    }

    static DocumentView fromRefundInvoice(ProductRecord record, PosDataGateway owner) throws AsyncTaskException {
        return view(DocumentType.RECEIPT_REFUND_INVOICE, RecordConverter.withOperator(record, owner));
    }

    /**
     * Only the formula and refund-invoice builders come through here, so only they give null for a
     * missing record. The other builders wrap whatever they are given.
     */
    private static DocumentView view(DocumentType type, ProductRecord record) {
        return record == null ? null : new DocumentView(type, record);
    }
}
