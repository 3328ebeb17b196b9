package unnamed;

/**
 * A catalogue object over its stored record. The record's key field is the object's id.
 */
public class RecordHolder {

    private final String keyField;
    private ProductRecord record;

    protected RecordHolder(String keyField, ProductRecord record) {
        this.keyField = keyField;
        this.record = record;
    }

    public ProductRecord getRecord() {
        return record;
    }

    /**
     * Takes the record the store gave back. A record without an id is refused.
     */
    public void setRecord(ProductRecord record) throws InvalidProductException {
        if (record == null || !record.has(keyField)) {
            throw new InvalidProductException("The record has no " + keyField);
        }
        this.record = record;
    }

    public ConfigSection getId() throws InvalidProductException {
        if (!record.has(keyField)) {
            throw new InvalidProductException("The record has no " + keyField + " yet");
        }
        return record.getSection(keyField);
    }
}
