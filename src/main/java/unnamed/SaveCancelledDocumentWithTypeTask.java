package unnamed;

/**
 * Saves a document as cancelled under a type, with its pay-in if one is given.
 */
class SaveCancelledDocumentWithTypeTask extends PosTask {
    final ProductRecord document;
    final ProductRecord payIn;
    final DocumentType type;
    ProductRecord result;

    SaveCancelledDocumentWithTypeTask(ThreadedPosService owner, ProductRecord document, ProductRecord payIn, CompletionLatch latch, DocumentType type) {
        super(owner, latch);
        this.document = document;
        this.payIn = payIn;
        this.type = type;
    }

    @Override
    void execute() throws AsyncTaskException {
        result = owner.store.saveCancelledDocument(document, payIn, type);
    }
}
