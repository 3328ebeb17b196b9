/*
 * work asks the owner store for the documents listed in ids, returned as one list.
 */
package unnamed;

import java.util.List;

/**
 * Loads the documents of the id list.
 */
class LoadDocumentsTask extends StoreTask<LocalStore> {
    final DocumentIdList ids;
    /**
     * Null until work has stored the list.
     */
    List<ProductRecord> result = null;

    LoadDocumentsTask(LocalStore owner, DocumentIdList ids, ProductListener latch) {
        super(owner, latch);
        this.ids = ids;
    }

    @Override
    void work() throws DatabaseException {
        result = owner.loadDocuments(ids);
    }
}
