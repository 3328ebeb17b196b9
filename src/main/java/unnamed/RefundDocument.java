package unnamed;

/**
 * A refund for returned goods: its record lists the returns it pays ("BaseReceipt", each with
 * "DocId"); read back, it holds the first return and the invoice of its receipt, if any.
 */
class RefundDocument {
    private final ConfigSection key;
    private ProductRecord record;
    private final ReturnReceipt returnReceipt;
    private final InvoiceInfo invoice;

    RefundDocument(ConfigSection key, ProductRecord record, ReturnReceipt returnReceipt, InvoiceInfo invoice) {
        this.key = key;
        this.record = record;
        this.returnReceipt = returnReceipt;
        this.invoice = invoice;
    }

    ProductRecord toRecord() {
        return record;
    }

    /**
     * Takes the stored record; an item without a product is refused.
     */
    void setRecord(ProductRecord record) throws InvalidProductException {
        this.record = DocumentFactory.checkItems(record);
    }

    ConfigSection getKey() {
        return key;
    }

    ReturnReceipt getReturnReceipt() {
        return returnReceipt;
    }

    InvoiceInfo getInvoice() {
        return invoice;
    }
}
