package unnamed;

/**
 * Sets the products' stock from the warehouses.
 */
class RepairStockTask extends StoreTask<LocalStore> {

    RepairStockTask(LocalStore owner, ProductListener latch) {
        super(owner, latch);
    }

    @Override
    void work() throws DatabaseException {
        owner.repairStock();
    }
}
