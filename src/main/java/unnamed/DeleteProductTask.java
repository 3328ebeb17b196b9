/*
 * Deletes a product through the owning service's database when run. A checked or unchecked failure
 * ends up as one AsyncTaskException.
 */
package unnamed;

/**
 * Deletes a product; the store's failure is kept in a.
 */
class DeleteProductTask implements Runnable {
    final ThreadedProductService owner;
    final ConfigSection productId;
    final ProductListener latch;
    AsyncTaskException a = null;

    DeleteProductTask(ThreadedProductService owner, ConfigSection productId, ProductListener latch) {
        this.owner = owner;
        this.productId = productId;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            owner.database.deleteProduct(productId);
        } catch (AsyncTaskException e) {
            a = e;
        } catch (RuntimeException e) {
            a = new AsyncTaskException(e.getMessage(), e);
        } finally {
            latch.done();
        }
    }
}
