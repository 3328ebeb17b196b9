package unnamed;

/**
 * Reads the last receipt of a shop and cash register.
 */
class ReadReceiptByIdsTask extends PosTask {
    final int storeId;
    final int posId;
    ProductRecord result;

    ReadReceiptByIdsTask(ThreadedPosService owner, int storeId, int posId, CompletionLatch latch) {
        super(owner, latch);
        this.storeId = storeId;
        this.posId = posId;
    }

    @Override
    void execute() throws AsyncTaskException {
        result = owner.store.readReceiptByIds(storeId, posId);
    }
}
