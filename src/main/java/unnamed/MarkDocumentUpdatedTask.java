/*
 * Sets the keyed document's Updated field to true through the owner's store, run as a PosTask that
 * holds a completion latch.
 */
package unnamed;

/**
 * Marks a document updated.
 */
class MarkDocumentUpdatedTask extends PosTask {
    final ConfigSection key;

    MarkDocumentUpdatedTask(ThreadedPosService owner, ConfigSection key, CompletionLatch latch) {
        super(owner, latch);
        this.key = key;
    }

    @Override
    void execute() throws AsyncTaskException {
        owner.store.updateDocument(key, new RecordValues().put("Updated", true));
    }
}
