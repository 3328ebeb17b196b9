/*
 * Passes the document, with its mode, reason and flag, unchanged to the owner's store and keeps
 * the stored record in result.
 */
package unnamed;

/**
 * Saves a document as cancelled, with how and why.
 */
class SaveCancelledDocumentTask extends PosTask {
    final ProductRecord document;
    final int mode;
    final CancelReason reason;
    final boolean flag;
    /**
     * Stays null until execute returns; a save that throws leaves it unset.
     */
    ProductRecord result;

    SaveCancelledDocumentTask(ThreadedPosService owner, ProductRecord document, CompletionLatch latch, int mode, CancelReason reason, boolean flag) {
        super(owner, latch);
        this.document = document;
        this.mode = mode;
        this.reason = reason;
        this.flag = flag;
    }

    @Override
    void execute() throws AsyncTaskException {
        result = owner.store.saveCancelledDocument(document, mode, reason, flag);
    }
}
