/*
 * Deletes one category by id on the owning store. The StoreTask base runs work and holds the
 * listener.
 */
package unnamed;

/**
 * Deletes one category.
 */
class DeleteCategoryTask extends StoreTask<LocalStore> {
    final ConfigSection id;

    DeleteCategoryTask(LocalStore owner, ConfigSection id, ProductListener latch) {
        super(owner, latch);
        this.id = id;
    }

    @Override
    void work() throws DatabaseException {
        owner.deleteCategory(id);
    }
}
