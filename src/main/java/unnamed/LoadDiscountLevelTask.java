/*
 * work asks the owner store for the discount level with the given id.
 */
package unnamed;

/**
 * Loads one discount level, or null.
 */
class LoadDiscountLevelTask extends StoreTask<LocalStore> {
    final ConfigSection id;
    /**
     * Null until work has run, and also when the store finds no level.
     */
    ProductRecord result = null;

    LoadDiscountLevelTask(LocalStore owner, ConfigSection id, ProductListener latch) {
        super(owner, latch);
        this.id = id;
    }

    @Override
    void work() throws DatabaseException {
        result = owner.loadDiscountLevel(id);
    }
}
