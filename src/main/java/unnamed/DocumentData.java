package unnamed;

/**
 * A document saved through the gateway: its id and number.
 */
public class DocumentData extends ProductRecord {

    public DocumentData(ProductRecord record) {
        super(record.getFields());
    }
}
