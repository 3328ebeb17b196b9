/*
 * Runs on ThreadedPosService's worker: execute saves the given document through the owner's store
 * and keeps the returned record in record.
 */
package unnamed;

/**
 * Saves a document record.
 */
class PersistDocumentTask extends PosTask {
    final ProductRecord document;
    ProductRecord record;

    PersistDocumentTask(ThreadedPosService owner, ProductRecord document, CompletionLatch latch) {
        super(owner, latch);
        this.document = document;
    }

    @Override
    void execute() throws AsyncTaskException {
        record = owner.store.saveDocument(document);
    }
}
