package unnamed;

/**
 * Writes a document and gives back the stored record.
 */
class UpdateDocumentTask extends StoreTask<LocalStore> {
    final ProductRecord record;
    ProductRecord result = null;

    UpdateDocumentTask(LocalStore owner, ProductRecord record, ProductListener latch) {
        super(owner, latch);
        this.record = record;
    }

    @Override
    void work() throws DatabaseException {
        result = owner.updateDocument(record);
    }
}
