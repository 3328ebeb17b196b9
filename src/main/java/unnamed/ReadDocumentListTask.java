/*
 * Runnable that hands all its filters to the owner's store in a single readDocumentList call and
 * keeps the returned cursor in result. Unlike the sibling tasks, it catches only unchecked
 * exceptions, wraps them as DataException, and signals its latch with countDown instead of done.
 */
package unnamed;

/**
 * Lists documents of the given types (by DocumentType ordinal) in a date range, of one customer and up to a count when given.
 */
class ReadDocumentListTask implements Runnable {
    final ThreadedPosService owner;
    final int[] types;
    final ParsedDate start;
    final ParsedDate end;
    final CompletionLatch latch;
    final DocumentFilter filter;
    /**
     * customer and maxCount may be null; the all-documents subclass passes null for both.
     */
    final ConfigSection customer;
    final Integer maxCount;
    final DocumentSorter sorter;
    DataException error = null;
    RecordCursor result = null;

    ReadDocumentListTask(ThreadedPosService owner, int[] types, ParsedDate start, ParsedDate end, CompletionLatch latch,
            DocumentFilter filter, ConfigSection customer, Integer maxCount, DocumentSorter sorter) {
        this.owner = owner;
        this.types = types;
        this.start = start;
        this.end = end;
        this.latch = latch;
        this.filter = filter;
        this.customer = customer;
        this.maxCount = maxCount;
        this.sorter = sorter;
    }

    @Override
    public void run() {
        try {
            result = owner.store.readDocumentList(types, start, end, filter, customer, maxCount, sorter);
        } catch (RuntimeException e) {
            error = new DataException(e.getMessage(), e);
        } finally {
            // In finally, so waiters are released even when the read throws, which leaves result
            // null and error set.
            latch.countDown();
        }
    }
}
