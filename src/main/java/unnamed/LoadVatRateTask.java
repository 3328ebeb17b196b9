/*
 * work asks the owner store for the VAT rate with the given id.
 */
package unnamed;

/**
 * Loads one VAT rate, or null.
 */
class LoadVatRateTask extends StoreTask<LocalStore> {
    final ConfigSection id;
    /**
     * Null until work has run, and also when the store finds no rate.
     */
    ProductRecord result = null;

    LoadVatRateTask(LocalStore owner, ConfigSection id, ProductListener latch) {
        super(owner, latch);
        this.id = id;
    }

    @Override
    void work() throws DatabaseException {
        result = owner.loadVatRate(id);
    }
}
