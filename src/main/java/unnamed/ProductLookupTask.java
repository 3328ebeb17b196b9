package unnamed;

/**
 * A product task that keeps "not found" apart from the store's failures, in c.
 */
abstract class ProductLookupTask extends ProductTask {
    ProductNotFoundException c = null;

    ProductLookupTask(ThreadedProductService owner, ProductListener latch) {
        super(owner, latch);
    }

    @Override
    void notFound(ProductNotFoundException e) {
        c = e;
    }
}
