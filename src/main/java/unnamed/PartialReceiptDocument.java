package unnamed;

/**
 * A partial pick-up document, with the name of its cashier.
 */
public class PartialReceiptDocument extends ProductRecord {

    public PartialReceiptDocument(ProductRecord record) {
        super(record.getFields());
    }
}
