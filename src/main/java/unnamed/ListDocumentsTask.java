/*
 * work asks the owner store for the documents whose ids are in the array.
 */
package unnamed;

/**
 * Lists the documents of the ids.
 */
class ListDocumentsTask extends StoreTask<LocalStore> {
    final int[] ids;
    /**
     * Null until work has stored the cursor.
     */
    RecordCursor result = null;

    ListDocumentsTask(LocalStore owner, ProductListener latch, int[] ids) {
        super(owner, latch);
        this.ids = ids;
    }

    @Override
    void work() throws DatabaseException {
        result = owner.listDocuments(ids);
    }
}
