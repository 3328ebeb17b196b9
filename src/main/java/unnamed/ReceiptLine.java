package unnamed;

/**
 * One line of a receipt: its receipt ("DocumentId"), line, product and quantity.
 */
class ReceiptLine {
    private final ProductRecord record;

    ReceiptLine(ProductRecord record) {
        this.record = record;
    }

    ProductRecord toRecord() {
        return record;
    }
}
