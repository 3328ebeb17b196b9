/*
 * Wraps one iterator over the list, read through either moveNext and current or hasNext and next;
 * both move the same iterator. The methods a, b and c only call close, current and moveNext.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

/**
 * Walks a list of records one at a time: moveNext, then current.
 */
public class RecordCursor {

    private final Iterator<? extends ProductRecord> iterator;
    private ProductRecord current;

    public RecordCursor(List<? extends ProductRecord> records) {
        this.iterator = records.iterator();
    }

    public boolean moveNext() {
        // Returns false at the end, and also on a null element even if records follow it.
        current = iterator.hasNext() ? iterator.next() : null;
        return current != null;
    }

    public ProductRecord current() {
        return current;
    }

    public void close() {
        // Only clears current; the iterator keeps its place, so a later moveNext goes on from
        // there.
        current = null;
    }

    public void a() {
        close();
    }

    public ProductRecord b() {
        return current();
    }

    public boolean c() {
        return moveNext();
    }

    public boolean hasNext() {
        return iterator.hasNext();
    }

    public ProductRecord next() {
        current = iterator.next();
        return current;
    }
}
