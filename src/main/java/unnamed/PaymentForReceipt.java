package unnamed;

/**
 * A payment made for a receipt: its payment form ("PaymentFormId") and amount ("Amount").
 */
class PaymentForReceipt {
    private final ProductRecord record;

    PaymentForReceipt(ProductRecord record) {
        this.record = record;
    }

    ProductRecord toRecord() {
        return record;
    }
}
