package unnamed;

import java.util.Objects;

/**
 * Keeps the documents whose field has a value, compared as text, or, with no field, those whose
 * number or note holds a text, in any case.
 */
public class DocumentFilter {

    private final String field;
    private final String value;

    public DocumentFilter(String text) {
        this(null, text);
    }

    public DocumentFilter(String field, Object value) {
        this.field = field;
        this.value = value == null ? null : value.toString();
    }

    public boolean matches(ProductRecord document) {
        if (field == null) {
            return (document.getString("Number") + " " + document.getString("Note")).toLowerCase().contains(value.toLowerCase());
        }
        return Objects.equals(document.getString(field), value);
    }
}
