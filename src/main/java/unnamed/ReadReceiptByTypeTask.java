/*
 * Asks the owner's store for its last document of the given type and keeps it in record, which is
 * null until execute returns.
 */
package unnamed;

/**
 * Reads the last document of a type.
 */
class ReadReceiptByTypeTask extends PosTask {
    final DocumentType type;
    ProductRecord record;

    ReadReceiptByTypeTask(ThreadedPosService owner, DocumentType type, CompletionLatch latch) {
        super(owner, latch);
        this.type = type;
    }

    @Override
    void execute() throws AsyncTaskException {
        record = owner.store.readLastDocument(type);
    }
}
