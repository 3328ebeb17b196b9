package unnamed;

/**
 * Saves a product: the stored record in a, the store's failure in c, an unknown product in d.
 */
class SaveProductTask implements Runnable {
    final ThreadedProductService owner;
    final ProductRecord product;
    final ProductListener latch;
    ProductRecord a = null;
    AsyncTaskException c = null;
    ProductNotFoundException d = null;

    SaveProductTask(ThreadedProductService owner, ProductRecord product, ProductListener latch) {
        this.owner = owner;
        this.product = product;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            a = owner.database.saveProduct(product);
        } catch (AsyncTaskException e) {
            c = e;
        } catch (ProductNotFoundException e) {
            d = e;
        } catch (RuntimeException e) {
            c = new AsyncTaskException(e.getMessage(), e);
        } finally {
            latch.done();
        }
    }
}
