/*
 * Reads the document under key from the owner's store with the caller-chosen type, the general
 * form of the pay-in read, into values.
 */
package unnamed;

/**
 * Reads a cash movement of a known type.
 */
class ReadPayInOutTask extends PosTask {
    final ConfigSection key;
    final DocumentType type;
    ProductRecord values;

    ReadPayInOutTask(ThreadedPosService owner, ConfigSection key, DocumentType type, CompletionLatch latch) {
        super(owner, latch);
        this.key = key;
        this.type = type;
    }

    @Override
    void execute() throws AsyncTaskException {
        values = owner.store.readDocument(type, key);
    }
}
