/*
 * A record keeps its fields in insertion order and converts them when read. getInt accepts a
 * number, a section (its id) or numeric text, getSection wraps a number in a new section, and
 * getList wraps a plain list. Each one-letter method only forwards to the named reader it calls.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A stored record: named fields, read by name.
 */
public class ProductRecord {

    /**
     * getFields hands out this map itself, so callers such as setProductId change the record
     * directly.
     */
    protected final Map<String, Object> fields = new LinkedHashMap<>();

    public ProductRecord() {
    }

    public ProductRecord(Map<String, ?> fields) {
        this.fields.putAll(fields);
    }

    public Map<String, Object> getFields() {
        return fields;
    }

    public boolean has(String name) {
        // A field stored as null counts as absent.
        return fields.get(name) != null;
    }

    public Object getValue(String name) {
        return fields.get(name);
    }

    public String getString(String name) {
        Object value = fields.get(name);
        return value == null ? null : value.toString();
    }

    public int getInt(String name) {
        Object value = fields.get(name);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof ConfigSection) {
            return ((ConfigSection) value).getId();
        }
        // A missing field reads as 0; text must parse as an int, so "12" gives 12 while "1.5"
        // throws NumberFormatException.
        return value == null ? 0 : Integer.parseInt(value.toString());
    }

    public ConfigSection getSection(String name) {
        Object value = fields.get(name);
        if (value == null || value instanceof ConfigSection) {
            return (ConfigSection) value;
        }
        // A stored 7 comes back as a new ConfigSection(7), built again on each call.
        return new ConfigSection(getInt(name));
    }

    public ConfigSection d(String name) {
        return getSection(name);
    }

    public String g(String name) {
        return getString(name);
    }

    public boolean k(String name) {
        return has(name);
    }

    @Override
    public String toString() {
        return fields.toString();
    }

    /**
     * The records listed under the name; an empty list when there are none.
     */
    @SuppressWarnings("unchecked")
    public RecordList getList(String name) {
        Object value = fields.get(name);
        // Any other non-null value is cast to a list of records unchecked; a value that is not a
        // List throws ClassCastException here.
        return value instanceof RecordList ? (RecordList) value
                : new RecordList(value == null ? List.of() : (List<ProductRecord>) value);
    }

    public RecordList i(String name) {
        return getList(name);
    }

    public Object f(String name) {
        return getValue(name);
    }

    /**
     * A record, or records, held in a field, as the caller takes them; null when not there.
     */
    @SuppressWarnings("unchecked")
    public <T> T getRecord(String name) {
        // The cast is unchecked, so a wrong type fails only where the caller assigns the result.
        return (T) fields.get(name);
    }
}
