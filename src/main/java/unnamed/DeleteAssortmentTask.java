/*
 * Deletes one assortment by id on the owning store. The StoreTask base runs work and holds the
 * listener.
 */
package unnamed;

/**
 * Deletes one assortment.
 */
class DeleteAssortmentTask extends StoreTask<LocalStore> {
    final ConfigSection id;

    DeleteAssortmentTask(LocalStore owner, ConfigSection id, ProductListener latch) {
        super(owner, latch);
        this.id = id;
    }

    @Override
    void work() throws DatabaseException {
        owner.deleteAssortment(id);
    }
}
