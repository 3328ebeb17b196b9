/*
 * Deletes one discount level by id on the owning store. The StoreTask base runs work and holds the
 * listener.
 */
package unnamed;

/**
 * Deletes one discount level.
 */
class DeleteDiscountLevelTask extends StoreTask<LocalStore> {
    final ConfigSection id;

    DeleteDiscountLevelTask(LocalStore owner, ConfigSection id, ProductListener latch) {
        super(owner, latch);
        this.id = id;
    }

    @Override
    void work() throws DatabaseException {
        owner.deleteDiscountLevel(id);
    }
}
