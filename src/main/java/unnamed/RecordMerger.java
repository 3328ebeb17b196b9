package unnamed;

import java.util.Collections;

/**
 * Builds records out of others, and copies records into values that can be changed and saved.
 */
public class RecordMerger {

    /**
     * A copy of the record with the values laid over it.
     */
    public static ProductRecord merge(ProductRecord record, RecordValues values) {
        ProductRecord merged = new ProductRecord(record.getFields());
        merged.getFields().putAll(values.getFields());
        return merged;
    }

    public static ProductRecord a(ProductRecord record, RecordValues values) {
        return merge(record, values);
    }

    /**
     * A stored id value (a number, its text or a ConfigSection) as a ConfigSection.
     */
    public static ConfigSection toSection(Object value) {
        return new ProductRecord(Collections.singletonMap("Id", value)).getSection("Id");
    }

    public static ConfigSection a(Object value) {
        return toSection(value);
    }

    static RecordValues copy(ProductRecord record) {
        RecordValues copy = new RecordValues();
        copy.getFields().putAll(record.getFields());
        return copy;
    }
}
