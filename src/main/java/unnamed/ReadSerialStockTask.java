/*
 * Runs one readSerialStock call on the owner's database for the serials and keeps the returned
 * map.
 */
package unnamed;

import java.util.HashMap;

/**
 * Reads the stock of serial numbers.
 */
class ReadSerialStockTask extends ProductLookupTask {
    final String[] serials;
    /**
     * The map from readSerialStock; null until execute() assigns it.
     */
    HashMap<String, CaptionSource> a = null;

    ReadSerialStockTask(ThreadedProductService owner, String[] serials, ProductListener latch) {
        super(owner, latch);
        this.serials = serials;
    }

    @Override
    void execute() throws Exception {
        a = owner.database.readSerialStock(serials);
    }
}
