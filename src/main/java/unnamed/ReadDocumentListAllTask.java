package unnamed;

/**
 * Lists documents of the given types (by DocumentType ordinal) in a date range, all of them.
 */
class ReadDocumentListAllTask implements Runnable {
    final ThreadedPosService owner;
    final int[] types;
    final ParsedDate start;
    final ParsedDate end;
    final CompletionLatch latch;
    final DocumentFilter filter;
    final DocumentSorter sorter;
    DataException error = null;
    RecordCursor result = null;

    ReadDocumentListAllTask(ThreadedPosService owner, int[] types, ParsedDate start, ParsedDate end, CompletionLatch latch,
            DocumentFilter filter, DocumentSorter sorter) {
        this.owner = owner;
        this.types = types;
        this.start = start;
        this.end = end;
        this.latch = latch;
        this.filter = filter;
        this.sorter = sorter;
    }

    @Override
    public void run() {
        try {
            result = owner.store.readDocumentList(types, start, end, filter, null, null, sorter);
        } catch (RuntimeException e) {
            error = new DataException(e.getMessage(), e);
        } finally {
            latch.countDown();
        }
    }
}
