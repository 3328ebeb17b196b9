/*
 * Reads one product record for productId from the owner's database into a, which is null until
 * execute returns.
 */
package unnamed;

/**
 * Reads one product.
 */
class ReadProductTask extends ProductLookupTask {
    final ConfigSection productId;
    ProductRecord a = null;

    ReadProductTask(ThreadedProductService owner, ConfigSection productId, ProductListener latch) {
        super(owner, latch);
        this.productId = productId;
    }

    @Override
    void execute() throws Exception {
        a = owner.database.readProduct(productId);
    }
}
