/*
 * Runs the local store's stocktake acceptance as a store task: work() puts the accepted record in
 * result, or keeps a missing-product exception in notFoundError, leaving result null, for the
 * caller to read afterwards.
 */
package unnamed;

/**
 * Accepts a stocktake; a missing product is kept in notFoundError.
 */
class AcceptStocktakeTask extends StoreTask<LocalStore> {
    final ProductRecord stocktake;
    final ProductListener listener;
    ProductRecord result = null;
    ProductNotFoundException notFoundError = null;

    AcceptStocktakeTask(LocalStore owner, ProductRecord stocktake, ProductListener latch,
            ProductListener listener) {
        super(owner, latch);
        this.stocktake = stocktake;
        this.listener = listener;
    }

    @Override
    void work() throws DatabaseException {
        try {
            // The listener goes to the store with the stocktake; the latch is a separate object
            // handed to the base task.
            result = owner.acceptStocktake(stocktake, listener);
        } catch (ProductNotFoundException e) {
            notFoundError = e;
        }
    }
}
