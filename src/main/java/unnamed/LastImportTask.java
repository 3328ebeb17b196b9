/*
 * work loads the last import of the numbered source from the owner store.
 */
package unnamed;

/**
 * Loads the last import of a source.
 */
class LastImportTask extends StoreTask<LocalStore> {
    final int source;
    /**
     * Null until work has stored the store's answer.
     */
    RecordCursor result = null;

    LastImportTask(LocalStore owner, int source, ProductListener latch) {
        super(owner, latch);
        this.source = source;
    }

    @Override
    void work() throws DatabaseException {
        result = owner.loadLastImport(source);
    }
}
