/*
 * Product task that passes the set of product keys to the database's markLabelsPrinted when it
 * runs.
 */
package unnamed;

import java.util.Set;

/**
 * Records that the products' shelf labels are printed.
 */
class WriteLabelTask extends ProductTask {
    /**
     * Keys of the products whose labels were printed.
     */
    final Set<ConfigSection> productIds;

    WriteLabelTask(ThreadedProductService owner, Set<ConfigSection> productIds, ProductListener latch) {
        super(owner, latch);
        this.productIds = productIds;
    }

    @Override
    void execute() throws Exception {
        owner.database.markLabelsPrinted(productIds);
    }
}
