/*
 * An ArrayList of records whose a and b just call get and size.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Records in the order the store gave them.
 */
public class RecordList extends ArrayList<ProductRecord> {

    public RecordList() {
    }

    /**
     * Copies the references in the collection's iteration order.
     */
    public RecordList(Collection<? extends ProductRecord> records) {
        super(records);
    }

    public ProductRecord a(int index) {
        return get(index);
    }

    public int b() {
        return size();
    }
}
