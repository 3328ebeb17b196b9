package unnamed;

/**
 * Lists documents of the given types (by DocumentType ordinal) in a date range, all of them.
 */
class ReadDocumentListAllTask extends ReadDocumentListTask {

    ReadDocumentListAllTask(ThreadedPosService owner, int[] types, ParsedDate start, ParsedDate end, CompletionLatch latch,
            DocumentFilter filter, DocumentSorter sorter) {
        super(owner, types, start, end, latch, filter, null, null, sorter);
    }
}
