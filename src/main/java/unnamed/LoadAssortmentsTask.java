/*
 * work asks the owner store to iterate over all assortments.
 */
package unnamed;

/**
 * Loads every assortment.
 */
class LoadAssortmentsTask extends StoreTask<LocalStore> {
    /**
     * Null until work has stored the iterator.
     */
    RecordIterator result = null;

    LoadAssortmentsTask(LocalStore owner, ProductListener latch) {
        super(owner, latch);
    }

    @Override
    void work() throws DatabaseException {
        result = owner.loadAssortments();
    }
}
