/*
 * Reads the records of the given ids and indexes them in a by their ProductId integer.
 */
package unnamed;

import java.util.HashMap;

/**
 * Reads products into a map by their ids.
 */
class ReadProductsByIdTask extends ProductTask {
    final ConfigSection[] ids;
    HashMap<Integer, ProductRecord> a = new HashMap<>();

    ReadProductsByIdTask(ThreadedProductService owner, ConfigSection[] ids, ProductListener latch) {
        super(owner, latch);
        this.ids = ids;
    }

    @Override
    void execute() throws Exception {
        for (ProductRecord product : owner.database.readProducts(ids)) {
            // If two records share a ProductId, the map keeps only the last one read.
            a.put(product.getInt("ProductId"), product);
        }
    }
}
