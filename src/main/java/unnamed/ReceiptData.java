package unnamed;

/**
 * A receipt or a receipt-like document (refund, invoice, a cashier's cashbox state): its amount
 * and fields, its key in "DocumentId".
 */
public class ReceiptData extends ProductRecord {

    public ReceiptData(ProductRecord record) {
        super(record.getFields());
    }

    ProductRecord toRecord() {
        return this;
    }
}
