/*
 * Turns the refund into a record only when the task executes, so edits made to the refund before
 * then are saved; the store's result is kept.
 */
package unnamed;

/**
 * Saves a refund document.
 */
class SaveRefundDocumentTask extends PosTask {
    final RefundDocument refund;
    ProductRecord result;

    SaveRefundDocumentTask(ThreadedPosService owner, RefundDocument refund, CompletionLatch latch) {
        super(owner, latch);
        this.refund = refund;
    }

    @Override
    void execute() throws AsyncTaskException {
        result = owner.store.saveDocument(refund.toRecord());
    }
}
