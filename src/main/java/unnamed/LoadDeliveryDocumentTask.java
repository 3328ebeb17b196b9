/*
 * work asks the owner store for the delivery document with the given id.
 */
package unnamed;

/**
 * Loads one delivery document, or null.
 */
class LoadDeliveryDocumentTask extends StoreTask<LocalStore> {
    final ConfigSection id;
    /**
     * Null until work has run, and also when no document has that id.
     */
    ProductRecord result = null;

    LoadDeliveryDocumentTask(LocalStore owner, ConfigSection id, ProductListener latch) {
        super(owner, latch);
        this.id = id;
    }

    @Override
    void work() throws DatabaseException {
        result = owner.loadDeliveryDocument(id);
    }
}
