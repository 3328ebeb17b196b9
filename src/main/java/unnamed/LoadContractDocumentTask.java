/*
 * work asks the owner store for the contract with the given id.
 */
package unnamed;

/**
 * Loads one contract, or null.
 */
class LoadContractDocumentTask extends StoreTask<LocalStore> {
    final ConfigSection id;
    /**
     * Null until work has run, and also when the store finds no contract.
     */
    ProductRecord result = null;

    LoadContractDocumentTask(LocalStore owner, ConfigSection id, ProductListener latch) {
        super(owner, latch);
        this.id = id;
    }

    @Override
    void work() throws DatabaseException {
        result = owner.loadContract(id);
    }
}
