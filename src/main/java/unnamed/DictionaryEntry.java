package unnamed;

/**
 * A currency or a payment form as its service gives it: its definition and whether it is the
 * default one.
 */
class DictionaryEntry {

    private final Definition definition;
    private final boolean isDefault;

    DictionaryEntry(Definition definition, boolean isDefault) {
        this.definition = definition;
        this.isDefault = isDefault;
    }

    static DictionaryEntry of(ProductRecord row, String keyField) {
        return new DictionaryEntry(new Definition(row.getSection(keyField), row.getString("Name")),
                Boolean.TRUE.equals(row.getValue("IsDefault")));
    }

    Definition getDefinition() {
        return definition;
    }

    boolean isDefault() {
        return isDefault;
    }
}
