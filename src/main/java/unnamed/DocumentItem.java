package unnamed;

/**
 * One item of a document.
 */
public class DocumentItem extends RecordHolder {

    public DocumentItem(ProductRecord record) {
        super("ItemId", record);
    }
}
