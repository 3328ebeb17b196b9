/*
 * Deletes one customer by id on the owning store. The StoreTask base runs work and holds the
 * listener.
 */
package unnamed;

/**
 * Deletes one customer.
 */
class DeleteCustomerTask extends StoreTask<LocalStore> {
    final ConfigSection id;

    DeleteCustomerTask(LocalStore owner, ConfigSection id, ProductListener latch) {
        super(owner, latch);
        this.id = id;
    }

    @Override
    void work() throws DatabaseException {
        owner.deleteCustomer(id);
    }
}
