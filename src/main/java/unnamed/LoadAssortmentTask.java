/*
 * work asks the owner store for the assortment with the given id.
 */
package unnamed;

/**
 * Loads one assortment, or null.
 */
class LoadAssortmentTask extends StoreTask<LocalStore> {
    final ConfigSection id;
    /**
     * Null until work has run, and also when the store finds none.
     */
    ProductRecord result = null;

    LoadAssortmentTask(LocalStore owner, ConfigSection id, ProductListener latch) {
        super(owner, latch);
        this.id = id;
    }

    @Override
    void work() throws DatabaseException {
        result = owner.loadAssortment(id);
    }
}
