package unnamed;

/**
 * Saves a customer through the services' store and gives back the stored record.
 */
class SaveCustomerTask extends StoreTask<ConfigDatabase> {
    final ProductRecord record;
    ProductRecord result = null;

    SaveCustomerTask(ConfigDatabase owner, ProductRecord record, ProductListener latch) {
        super(owner, latch);
        this.record = record;
    }

    @Override
    void work() throws DatabaseException {
        result = owner.saveCustomer(record);
    }
}
