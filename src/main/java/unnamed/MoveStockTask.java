/*
 * Runs a LocalStore stock move as a StoreTask: work passes the document, both warehouses, the
 * items and the operation code to owner.moveStock and keeps the returned record in result, which
 * stays null until work has run.
 */
package unnamed;

/**
 * Moves the items' stock from one warehouse to another.
 */
class MoveStockTask extends StoreTask<LocalStore> {
    final ConfigSection document;
    final ConfigSection from;
    final ConfigSection to;
    final RecordList items;
    final int operation;
    ProductRecord result = null;

    MoveStockTask(LocalStore owner, ConfigSection document, ConfigSection from, ConfigSection to,
            ProductListener latch, RecordList items, int operation) {
        super(owner, latch);
        this.document = document;
        this.from = from;
        this.to = to;
        this.items = items;
        this.operation = operation;
    }

    @Override
    void work() throws DatabaseException {
        result = owner.moveStock(document, from, to, items, operation);
    }
}
