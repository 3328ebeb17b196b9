package unnamed;

/**
 * A receipt's stored data, its key in "DocumentId".
 */
class ReceiptData {
    private final ProductRecord record;

    ReceiptData(ProductRecord record) {
        this.record = record;
    }

    ProductRecord toRecord() {
        return record;
    }
}
