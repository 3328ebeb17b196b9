package unnamed;

/**
 * Run by the store when batches change: the product service's cache loads the products again.
 */
class BatchChangeListener implements Runnable {

    private final ThreadedProductService owner;

    BatchChangeListener(ThreadedProductService owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.productCache.reload();
    }
}
