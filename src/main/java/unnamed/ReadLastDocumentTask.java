package unnamed;

/**
 * Finds the last document of a shop and cash register.
 */
class ReadLastDocumentTask extends PosTask {
    final int storeId;
    final int posId;
    ConfigSection config;

    ReadLastDocumentTask(ThreadedPosService owner, int storeId, int posId, CompletionLatch latch) {
        super(owner, latch);
        this.storeId = storeId;
        this.posId = posId;
    }

    @Override
    void execute() throws AsyncTaskException {
        config = owner.store.readLastDocument(storeId, posId);
    }
}
