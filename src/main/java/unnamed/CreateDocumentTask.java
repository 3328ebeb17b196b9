/*
 * POS task calling the store's createDocument with null, so no source record; the result lands in
 * record.
 */
package unnamed;

/**
 * Starts a new, empty current document.
 */
class CreateDocumentTask extends PosTask {
    ProductRecord record;

    CreateDocumentTask(ThreadedPosService owner, CompletionLatch latch) {
        super(owner, latch);
    }

    @Override
    void execute() throws AsyncTaskException {
        record = owner.store.createDocument(null);
    }
}
