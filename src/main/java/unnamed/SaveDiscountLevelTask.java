package unnamed;

/**
 * Saves a discount level and gives back the stored record.
 */
class SaveDiscountLevelTask extends StoreTask<LocalStore> {
    final ProductRecord record;
    ProductRecord result = null;

    SaveDiscountLevelTask(LocalStore owner, ProductRecord record, ProductListener latch) {
        super(owner, latch);
        this.record = record;
    }

    @Override
    void work() throws DatabaseException {
        result = owner.saveDiscountLevel(record);
    }
}
