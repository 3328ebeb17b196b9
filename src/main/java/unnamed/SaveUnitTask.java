package unnamed;

/**
 * Saves a unit of measure and gives back the stored record.
 */
class SaveUnitTask extends StoreTask<LocalStore> {
    final ProductRecord record;
    ProductRecord result = null;

    SaveUnitTask(LocalStore owner, ProductRecord record, ProductListener latch) {
        super(owner, latch);
        this.record = record;
    }

    @Override
    void work() throws DatabaseException {
        result = owner.saveUnit(record);
    }
}
