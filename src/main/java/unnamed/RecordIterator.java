/*
 * Records sit in an ArrayList and are handed out by an index that only moves forward, so records
 * added during the walk are still reached.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Records gathered first and then walked once. close() drops those not yet read.
 */
public class RecordIterator implements Iterator<ProductRecord> {

    private final List<ProductRecord> records = new ArrayList<>();
    /**
     * Index of the next record; hasNext is false once it reaches the list size.
     */
    private int next = 0;

    public void add(ProductRecord record) {
        records.add(record);
    }

    @Override
    public boolean hasNext() {
        return next < records.size();
    }

    @Override
    public ProductRecord next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return records.get(next++);
    }

    public void close() {
        records.clear();
        // The index goes back to 0 with the emptied list, so records added later are walked from
        // the start.
        next = 0;
    }
}
