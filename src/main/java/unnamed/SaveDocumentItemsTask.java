/*
 * Hands the document record and its item list together to the local store in one call and keeps
 * the stored record in result.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Saves a document with its items.
 */
class SaveDocumentItemsTask extends StoreTask<LocalStore> {
    final ProductRecord record;
    /**
     * The field holds the caller's own list, not a copy.
     */
    final ArrayList<DocumentItem> items;
    ProductRecord result = null;

    SaveDocumentItemsTask(LocalStore owner, ProductRecord record, ArrayList<DocumentItem> items,
            ProductListener latch) {
        super(owner, latch);
        this.record = record;
        this.items = items;
    }

    @Override
    void work() throws DatabaseException {
        result = owner.saveDocumentWithItems(record, items);
    }
}
