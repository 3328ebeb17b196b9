package unnamed;

/**
 * Goods returned from a receipt: the return's record (its receipt in "SourceId") and that receipt.
 */
class ReturnReceipt {
    private ProductRecord record;
    private final Receipt source;

    ReturnReceipt(ProductRecord record, Receipt source) {
        this.record = record;
        this.source = source;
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

    Receipt getSource() {
        return source;
    }
}
