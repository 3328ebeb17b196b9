/*
 * Reads the document under key from the owner's store, asking explicitly for the PAY_IN type, into
 * record.
 */
package unnamed;

/**
 * Reads a pay-in document.
 */
class ReadPayInDocumentTask extends PosTask {
    final ConfigSection key;
    ProductRecord record;

    ReadPayInDocumentTask(ThreadedPosService owner, ConfigSection key, CompletionLatch latch) {
        super(owner, latch);
        this.key = key;
    }

    @Override
    void execute() throws AsyncTaskException {
        record = owner.store.readDocument(DocumentType.PAY_IN, key);
    }
}
