package unnamed;

/**
 * Saves an assortment and gives back the stored record.
 */
class SaveAssortmentTask extends StoreTask<LocalStore> {
    final ProductRecord record;
    ProductRecord result = null;

    SaveAssortmentTask(LocalStore owner, ProductRecord record, ProductListener latch) {
        super(owner, latch);
        this.record = record;
    }

    @Override
    void work() throws DatabaseException {
        result = owner.saveAssortment(record);
    }
}
