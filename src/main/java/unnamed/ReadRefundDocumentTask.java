/*
 * Runs one readDocument call on the owner's store for the key and keeps the record it gives back.
 */
package unnamed;

/**
 * Reads a refund document.
 */
class ReadRefundDocumentTask extends PosTask {
    final ConfigSection key;
    ProductRecord result;

    ReadRefundDocumentTask(ThreadedPosService owner, ConfigSection key, CompletionLatch latch) {
        super(owner, latch);
        this.key = key;
    }

    @Override
    void execute() throws AsyncTaskException {
        result = owner.store.readDocument(key);
    }
}
