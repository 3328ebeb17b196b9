/*
 * work asks the owner store for a cursor over all contracts.
 */
package unnamed;

/**
 * Loads every contract.
 */
class LoadContractsTask extends StoreTask<LocalStore> {
    /**
     * Null until work has stored the cursor.
     */
    RecordCursor result = null;

    LoadContractsTask(LocalStore owner, ProductListener latch) {
        super(owner, latch);
    }

    @Override
    void work() throws DatabaseException {
        result = owner.loadContracts();
    }
}
