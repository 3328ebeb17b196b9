/*
 * Store task that hands document, stock, changes, items and prefix to LocalStore.createStockChange
 * and keeps the returned string in result.
 */
package unnamed;

/**
 * Applies the item changes to the stock and records the change.
 */
class CreateStockChangeTask extends StoreTask<LocalStore> {
    final ConfigSection document;
    final ConfigSection stock;
    final ItemChanges changes;
    final RecordList items;
    final String prefix;
    String result = null;

    CreateStockChangeTask(LocalStore owner, ConfigSection document, ConfigSection stock,
            ItemChanges changes, ProductListener latch, RecordList items, String prefix) {
        super(owner, latch);
        this.document = document;
        this.stock = stock;
        this.changes = changes;
        this.items = items;
        this.prefix = prefix;
    }

    @Override
    void work() throws DatabaseException {
        // The latch is not passed on here, and result stays null if createStockChange throws.
        result = owner.createStockChange(document, stock, changes, items, prefix);
    }
}
