/*
 * Reads one bill item addressed by three numbers (shop, cash register and item) from the owner's
 * store into record, which stays null until execute returns.
 */
package unnamed;

/**
 * Reads a bill item of a shop and cash register.
 */
class ReadBillItemTask extends PosTask {
    final int storeId;
    final int posId;
    final int itemId;
    ProductRecord record;

    ReadBillItemTask(ThreadedPosService owner, int storeId, int posId, int itemId, CompletionLatch latch) {
        super(owner, latch);
        this.storeId = storeId;
        this.posId = posId;
        this.itemId = itemId;
    }

    @Override
    void execute() throws AsyncTaskException {
        record = owner.store.readItem(storeId, posId, itemId);
    }
}
