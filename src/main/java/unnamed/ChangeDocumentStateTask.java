/*
 * A task whose work passes the document key, the new date, the period and the renumber flag to the
 * owner's changeDocumentState.
 */
package unnamed;

/**
 * Changes the dates of a document and renumbers it when asked.
 */
class ChangeDocumentStateTask extends StoreTask<LocalStore> {
    final ConfigSection id;
    final ParsedDate date;
    final ParsedDate period;
    final boolean renumber;

    ChangeDocumentStateTask(LocalStore owner, ConfigSection id, ParsedDate date, ParsedDate period,
            boolean renumber, ProductListener latch) {
        super(owner, latch);
        this.id = id;
        this.date = date;
        this.period = period;
        this.renumber = renumber;
    }

    @Override
    void work() throws DatabaseException {
        // Failures are not caught here; a DatabaseException from the owner propagates out of work.
        owner.changeDocumentState(id, date, period, renumber);
    }
}
