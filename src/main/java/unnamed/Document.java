package unnamed;

/**
 * A document with its items ("Items"), replaced by its stored record once saved.
 */
class Document {
    private ProductRecord record;

    Document(ProductRecord record) {
        this.record = record;
    }

    /**
     * The record to save; an item without a product is refused.
     */
    ProductRecord toRecord() throws InvalidProductException {
        return DocumentFactory.checkItems(record);
    }

    void setRecord(ProductRecord record) {
        this.record = record;
    }
}
