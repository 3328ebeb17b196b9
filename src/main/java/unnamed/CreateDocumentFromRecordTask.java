/*
 * POS task that passes the from record to the store's createDocument and exposes the returned
 * record through value(), which is null before execute runs.
 */
package unnamed;

/**
 * Starts a new current document from a record.
 */
class CreateDocumentFromRecordTask extends PosTask {
    final ProductRecord from;
    private ProductRecord record;

    CreateDocumentFromRecordTask(ThreadedPosService owner, ProductRecord from, CompletionLatch latch) {
        super(owner, latch);
        this.from = from;
    }

    @Override
    void execute() throws AsyncTaskException {
        record = owner.store.createDocument(from);
    }

    ProductRecord value() {
        return record;
    }
}
