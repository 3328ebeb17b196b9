/*
 * Deletes one unit of measure by id on the owning store. The StoreTask base runs work and holds
 * the listener.
 */
package unnamed;

/**
 * Deletes one unit of measure.
 */
class DeleteUnitTask extends StoreTask<LocalStore> {
    final ConfigSection id;

    DeleteUnitTask(LocalStore owner, ConfigSection id, ProductListener latch) {
        super(owner, latch);
        this.id = id;
    }

    @Override
    void work() throws DatabaseException {
        owner.deleteUnit(id);
    }
}
