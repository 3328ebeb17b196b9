/*
 * Lists the owner's stored documents of one type between start and end as a cursor in result. The
 * customer argument is passed as null, the same call ReadReceiptListTask makes with a customer.
 */
package unnamed;

/**
 * Lists the documents of a type in a date range.
 */
class ReadInvoiceListAltTask extends PosTask {
    final DocumentType type;
    final ParsedDate start;
    final ParsedDate end;
    RecordCursor result;

    ReadInvoiceListAltTask(ThreadedPosService owner, DocumentType type, ParsedDate start, ParsedDate end, CompletionLatch latch) {
        super(owner, latch);
        this.type = type;
        this.start = start;
        this.end = end;
    }

    @Override
    void execute() throws AsyncTaskException {
        result = owner.store.readDocuments(type, start, end, null);
    }
}
