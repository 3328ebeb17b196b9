package unnamed;

/**
 * A document loaded by its type, for display: the document's fields and its type.
 */
public class DocumentView extends ProductRecord {

    private final DocumentType type;

    public DocumentView(DocumentType type, ProductRecord record) {
        super(record.getFields());
        this.type = type;
    }

    public DocumentType getType() {
        return type;
    }
}
