/*
 * work asks the owner store for the ids of documents imported from source, filtered by the server
 * flag and type.
 */
package unnamed;

/**
 * Loads the ids of the documents imported from a source.
 */
class ImportedIdsTask extends StoreTask<LocalStore> {
    final ConfigSection source;
    final boolean server;
    final int type;
    /**
     * Null until work has stored the store's answer.
     */
    ConfigSection[] result = null;

    ImportedIdsTask(LocalStore owner, ConfigSection source, boolean server, int type,
            ProductListener latch) {
        super(owner, latch);
        this.source = source;
        this.server = server;
        this.type = type;
    }

    @Override
    void work() throws DatabaseException {
        result = owner.loadImportedIds(source, server, type);
    }
}
