package unnamed;

/**
 * Saves a category and gives back the stored record.
 */
class SaveCategoryTask extends StoreTask<LocalStore> {
    final ProductRecord record;
    ProductRecord result = null;

    SaveCategoryTask(LocalStore owner, ProductRecord record, ProductListener latch) {
        super(owner, latch);
        this.record = record;
    }

    @Override
    void work() throws DatabaseException {
        result = owner.saveCategory(record);
    }
}
