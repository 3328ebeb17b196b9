/*
 * A task that sets only the keyed document's Edit field to false through the owner's store; its
 * other fields stay as stored.
 */
package unnamed;

/**
 * Clears a document's edit mark.
 */
class ClearEditFlagTask extends PosTask {
    final ConfigSection key;

    ClearEditFlagTask(ThreadedPosService owner, ConfigSection key, CompletionLatch latch) {
        super(owner, latch);
        this.key = key;
    }

    @Override
    void execute() throws AsyncTaskException {
        owner.store.updateDocument(key, new RecordValues().put("Edit", false));
    }
}
