package unnamed;

/**
 * Loads one document with its items, or null.
 */
class LoadDocumentTask extends StoreTask<LocalStore> {
    final ConfigSection id;
    ProductRecord result = null;

    LoadDocumentTask(LocalStore owner, ConfigSection id, ProductListener latch) {
        super(owner, latch);
        this.id = id;
    }

    @Override
    void work() throws DatabaseException {
        result = owner.loadDocument(id);
    }
}
