package unnamed;

/**
 * A document of a payment, replaced by its stored record once saved.
 */
class PaymentDocument {
    private ProductRecord record;

    PaymentDocument(ProductRecord record) {
        this.record = record;
    }

    ProductRecord toRecord() {
        return record;
    }

    void setRecord(ProductRecord record) {
        this.record = record;
    }
}
