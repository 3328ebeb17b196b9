/*
 * Pos task that hands the document to the store's closeDocument when it runs; the document is held
 * in a final field until then.
 */
package unnamed;

/**
 * Saves a document and closes it.
 */
class StoreDocumentTask extends PosTask {
    final ProductRecord document;

    StoreDocumentTask(ThreadedPosService owner, ProductRecord document, CompletionLatch latch) {
        super(owner, latch);
        this.document = document;
    }

    @Override
    void execute() throws AsyncTaskException {
        owner.store.closeDocument(document);
    }
}
