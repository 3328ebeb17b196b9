/*
 * Looks up, on the owner's database, the product record for one product id and batch date, leaving
 * it in a, which stays null until execute returns.
 */
package unnamed;

/**
 * Reads a product with its batch of a day.
 */
class ReadBatchProductTask extends ProductTask {
    final ConfigSection productId;
    final ParsedDate batchDate;
    ProductRecord a = null;

    ReadBatchProductTask(ThreadedProductService owner, ConfigSection productId, ProductListener latch, ParsedDate batchDate) {
        super(owner, latch);
        this.productId = productId;
        this.batchDate = batchDate;
    }

    @Override
    void execute() throws Exception {
        a = owner.database.readProductForBatch(productId, batchDate);
    }
}
