package unnamed;

/**
 * Saves a VAT rate and gives back the stored record.
 */
class SaveVatRateTask extends StoreTask<LocalStore> {
    final ProductRecord record;
    ProductRecord result = null;

    SaveVatRateTask(LocalStore owner, ProductRecord record, ProductListener latch) {
        super(owner, latch);
        this.record = record;
    }

    @Override
    void work() throws DatabaseException {
        result = owner.saveVatRate(record);
    }
}
