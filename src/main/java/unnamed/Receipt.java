package unnamed;

/**
 * A stored receipt with its items ("Items").
 */
class Receipt {
    private final ProductRecord record;

    Receipt(ProductRecord record) {
        this.record = record;
    }

    ProductRecord toRecord() {
        return record;
    }

    /**
     * The invoice issued for this receipt, or null.
     */
    ConfigSection getInvoiceKey() {
        return record.getSection("InvoiceId");
    }
}
