/*
 * Compares documents by the value stored in one field, and negates the result when descending.
 */
package unnamed;

import java.util.Comparator;

/**
 * Orders documents by one field, missing values first.
 */
class DocumentSorter implements Comparator<ProductRecord> {
    private final String field;
    private final boolean descending;

    DocumentSorter(String field, boolean descending) {
        this.field = field;
        this.descending = descending;
    }

    @Override
    @SuppressWarnings("unchecked")
    public int compare(ProductRecord a, ProductRecord b) {
        // The values must be comparable with each other, so two values of different classes throw
        // ClassCastException. A null sorts first, and descending negates that, so nulls then come
        // last.
        Comparator<Object> order = Comparator.nullsFirst((x, y) -> ((Comparable<Object>) x).compareTo(y));
        int result = order.compare(a.getValue(field), b.getValue(field));
        return descending ? -result : result;
    }
}
