/*
 * Runs one readStock call on the owner's database for the product and keeps the quantity.
 */
package unnamed;

import java.math.BigDecimal;

/**
 * Reads a product's stock.
 */
class ReadStockTask extends ProductTask {
    final ConfigSection productId;
    /**
     * The stock execute() read; null until it assigns it.
     */
    BigDecimal a = null;

    ReadStockTask(ThreadedProductService owner, ConfigSection productId, ProductListener latch) {
        super(owner, latch);
        this.productId = productId;
    }

    @Override
    void execute() throws Exception {
        a = owner.database.readStock(productId);
    }
}
