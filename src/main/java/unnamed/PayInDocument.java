package unnamed;

/**
 * A cash pay-in, a document of type PAY_IN.
 */
class PayInDocument {
    private ProductRecord record;

    PayInDocument(ProductRecord record) {
        this.record = record;
    }

    ProductRecord toRecord() {
        return record;
    }

    void setRecord(ProductRecord record) {
        this.record = record;
    }
}
