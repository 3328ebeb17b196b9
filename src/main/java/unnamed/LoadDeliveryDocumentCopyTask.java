package unnamed;

/**
 * Loads a delivery document as a new copy, or null.
 */
class LoadDeliveryDocumentCopyTask extends StoreTask<LocalStore> {
    final ConfigSection id;
    ProductRecord result = null;

    LoadDeliveryDocumentCopyTask(LocalStore owner, ConfigSection id, ProductListener latch) {
        super(owner, latch);
        this.id = id;
    }

    @Override
    void work() throws DatabaseException {
        result = owner.loadDeliveryDocumentCopy(id);
    }
}
