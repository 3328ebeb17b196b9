/*
 * Deletes one VAT rate by id on the owning store. The StoreTask base runs work and holds the
 * listener.
 */
package unnamed;

/**
 * Deletes one VAT rate.
 */
class DeleteVatRateTask extends StoreTask<LocalStore> {
    final ConfigSection id;

    DeleteVatRateTask(LocalStore owner, ConfigSection id, ProductListener latch) {
        super(owner, latch);
        this.id = id;
    }

    @Override
    void work() throws DatabaseException {
        owner.deleteVatRate(id);
    }
}
