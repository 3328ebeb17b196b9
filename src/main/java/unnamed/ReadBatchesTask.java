/*
 * Fetches the batches of all given products in one database call, into a map keyed by string; a
 * stays null until execute returns.
 */
package unnamed;

import java.util.HashMap;

/**
 * Reads the batches of products.
 */
class ReadBatchesTask extends ProductLookupTask {
    final ConfigSection[] products;
    HashMap<String, RecordList> a = null;

    ReadBatchesTask(ThreadedProductService owner, ConfigSection[] products, ProductListener latch) {
        super(owner, latch);
        this.products = products;
    }

    @Override
    void execute() throws Exception {
        a = owner.database.readBatches(products);
    }
}
