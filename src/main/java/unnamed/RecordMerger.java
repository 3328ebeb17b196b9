package unnamed;

/**
 * Copies records into values that can be changed and saved.
 */
final class RecordMerger {

    private RecordMerger() {
    }

    static RecordValues copy(ProductRecord record) {
        RecordValues copy = new RecordValues();
        copy.getFields().putAll(record.getFields());
        return copy;
    }
}
