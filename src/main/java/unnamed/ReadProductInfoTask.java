/*
 * Builds the info for productId through the owner's own buildProductInfo rather than a direct
 * database call, keeping it in a.
 */
package unnamed;

/**
 * Builds a product's info.
 */
class ReadProductInfoTask extends ProductLookupTask {
    final ConfigSection productId;
    ProductInfo a = null;

    ReadProductInfoTask(ThreadedProductService owner, ConfigSection productId, ProductListener latch) {
        super(owner, latch);
        this.productId = productId;
    }

    @Override
    void execute() throws Exception {
        a = owner.buildProductInfo(productId);
    }
}
