/*
 * Fetches one batch record by its numeric id from the owner's database into a, which stays null
 * until execute completes.
 */
package unnamed;

/**
 * Reads a batch.
 */
class ReadBatchProfileTask extends ProductLookupTask {
    final int batchId;
    ProductRecord a = null;

    ReadBatchProfileTask(ThreadedProductService owner, int batchId, ProductListener latch) {
        super(owner, latch);
        this.batchId = batchId;
    }

    @Override
    void execute() throws Exception {
        a = owner.database.readBatch(batchId);
    }
}
