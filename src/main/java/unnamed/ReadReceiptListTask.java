package unnamed;

/**
 * Lists the documents of a type in a date range, of one customer when given.
 */
class ReadReceiptListTask extends PosTask {
    final DocumentType type;
    final ParsedDate start;
    final ParsedDate end;
    final ConfigSection customer;
    RecordCursor result;

    ReadReceiptListTask(ThreadedPosService owner, DocumentType type, ParsedDate start, ParsedDate end, CompletionLatch latch, ConfigSection customer) {
        super(owner, latch);
        this.type = type;
        this.start = start;
        this.end = end;
        this.customer = customer;
    }

    @Override
    void execute() throws AsyncTaskException {
        result = owner.store.readDocuments(type, start, end, customer);
    }
}
