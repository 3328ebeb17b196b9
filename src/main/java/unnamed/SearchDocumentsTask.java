/*
 * Runs one search of the local store over several document types and a date range, handing every
 * criterion to the store unchanged and keeping the cursor in result.
 */
package unnamed;

/**
 * Searches the documents of several types.
 */
class SearchDocumentsTask extends StoreTask<LocalStore> {
    /**
     * The caller's array is kept, not copied, so later changes to it reach the search.
     */
    final int[] types;
    final ParsedDate start;
    final ParsedDate end;
    final boolean byNumber;
    final CustomerFilter customer;
    final ConfigSection warehouse;
    /**
     * Boxed, so it may be null; it is passed on as is.
     */
    final Integer flag;
    final DocumentFilter filter;
    RecordCursor result = null;

    SearchDocumentsTask(LocalStore owner, int[] types, ParsedDate start, ParsedDate end,
            boolean byNumber, ProductListener latch, CustomerFilter customer,
            ConfigSection warehouse, Integer flag, DocumentFilter filter) {
        super(owner, latch);
        this.types = types;
        this.start = start;
        this.end = end;
        this.byNumber = byNumber;
        this.customer = customer;
        this.warehouse = warehouse;
        this.flag = flag;
        this.filter = filter;
    }

    @Override
    void work() throws DatabaseException {
        result = owner.searchDocuments(types, start, end, byNumber, customer, warehouse, flag, filter);
    }
}
