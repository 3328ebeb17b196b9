package unnamed;

import java.util.Objects;

/**
 * Keeps the documents whose field has the given value, compared as text.
 */
class DocumentFilter {
    private final String field;
    private final Object value;

    DocumentFilter(String field, Object value) {
        this.field = field;
        this.value = value;
    }

    boolean accept(ProductRecord document) {
        return Objects.equals(document.getString(field), value == null ? null : value.toString());
    }
}
