/*
 * work asks the owner store for the product with the given id.
 */
package unnamed;

/**
 * Loads one product; a missing one is kept in notFoundError.
 */
class LoadProductTask extends StoreTask<LocalStore> {
    final ConfigSection id;
    ProductRecord result = null;
    /**
     * Set only when the product is missing; result then stays null.
     */
    ProductNotFoundException notFoundError = null;

    LoadProductTask(LocalStore owner, ConfigSection id, ProductListener latch) {
        super(owner, latch);
        this.id = id;
    }

    @Override
    void work() throws DatabaseException {
        try {
            result = owner.loadProduct(id);
        } catch (ProductNotFoundException e) {
            notFoundError = e;
        }
    }
}
