package unnamed;

/**
 * Run by the store when stock changes: the product service's cache loads the products again.
 */
class StockChangeListener implements Runnable {

    private final ThreadedProductService owner;

    StockChangeListener(ThreadedProductService owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.productCache.reload();
    }
}
