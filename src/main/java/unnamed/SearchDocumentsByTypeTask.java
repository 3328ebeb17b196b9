/*
 * Runs one search of the local store for a single document type over a date range, narrowed by
 * customer, warehouse and filter, and keeps the cursor in result.
 */
package unnamed;

/**
 * Searches the documents of one type.
 */
class SearchDocumentsByTypeTask extends StoreTask<LocalStore> {
    final int type;
    final ParsedDate start;
    final ParsedDate end;
    final CustomerFilter customer;
    final ConfigSection warehouse;
    final DocumentFilter filter;
    RecordCursor result = null;

    SearchDocumentsByTypeTask(LocalStore owner, int type, ParsedDate start, ParsedDate end,
            ProductListener latch, CustomerFilter customer, ConfigSection warehouse,
            DocumentFilter filter) {
        super(owner, latch);
        this.type = type;
        this.start = start;
        this.end = end;
        this.customer = customer;
        this.warehouse = warehouse;
        this.filter = filter;
    }

    @Override
    void work() throws DatabaseException {
        // In the constructor the latch sits between the dates and the customer, but it is not part
        // of the search call.
        result = owner.searchDocumentsByType(type, start, end, customer, warehouse, filter);
    }
}
