/*
 * Reads the document stored under key from the owner's store into record, without naming a
 * document type.
 */
package unnamed;

/**
 * Reads an invoice.
 */
class ReadInvoiceInfoTask extends PosTask {
    final ConfigSection key;
    ProductRecord record;

    ReadInvoiceInfoTask(ThreadedPosService owner, ConfigSection key, CompletionLatch latch) {
        super(owner, latch);
        this.key = key;
    }

    @Override
    void execute() throws AsyncTaskException {
        record = owner.store.readDocument(key);
    }
}
