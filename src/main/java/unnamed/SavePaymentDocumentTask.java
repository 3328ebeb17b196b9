/*
 * Passes the caller's record values to the store's document save at execute time and keeps the
 * stored record in result, which is null until then.
 */
package unnamed;

/**
 * Saves a payment document.
 */
class SavePaymentDocumentTask extends PosTask {
    final RecordValues record;
    ProductRecord result;

    SavePaymentDocumentTask(ThreadedPosService owner, RecordValues record, CompletionLatch latch) {
        super(owner, latch);
        this.record = record;
    }

    @Override
    void execute() throws AsyncTaskException {
        result = owner.store.saveDocument(record);
    }
}
