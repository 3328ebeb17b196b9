/*
 * work asks the owner store for the contracts of a client that are in force at the date when.
 */
package unnamed;

/**
 * Loads a client's contracts in force at a date.
 */
class LoadContractsForTask extends StoreTask<LocalStore> {
    final ConfigSection client;
    final ParsedDate when;
    /**
     * Null until work has stored the cursor the store returns.
     */
    RecordCursor result = null;

    LoadContractsForTask(LocalStore owner, ConfigSection client, ParsedDate when,
            ProductListener latch) {
        super(owner, latch);
        this.client = client;
        this.when = when;
    }

    @Override
    void work() throws DatabaseException {
        result = owner.loadContractsFor(client, when);
    }
}
