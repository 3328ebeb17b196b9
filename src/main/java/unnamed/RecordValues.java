package unnamed;

/**
 * Field values gathered for a record that is to be saved.
 */
public class RecordValues extends ProductRecord {

    public RecordValues put(String name, Object value) {
        fields.put(name, value);
        return this;
    }

    public RecordValues a(String name, boolean value) {
        return put(name, value);
    }

    public ConfigSection getIdentifier(String name) {
        return getSection(name);
    }
}
