/*
 * Passes the document type, date and number straight to the local store when work runs; no result
 * is kept, so only the store's state changes.
 */
package unnamed;

/**
 * Sets the counter of a document type.
 */
class SetDocumentCounterTask extends StoreTask<LocalStore> {
    final int type;
    final ParsedDate date;
    final int number;

    SetDocumentCounterTask(LocalStore owner, int type, ParsedDate date, int number,
            ProductListener latch) {
        super(owner, latch);
        this.type = type;
        this.date = date;
        this.number = number;
    }

    @Override
    void work() throws DatabaseException {
        owner.setDocumentCounter(type, date, number);
    }
}
