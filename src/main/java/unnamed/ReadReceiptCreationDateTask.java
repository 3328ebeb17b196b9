/*
 * Reads the document under key and casts its Date value to ParsedDate, exposed by value(); a
 * stored value of another type throws ClassCastException.
 */
package unnamed;

/**
 * Reads when a stored receipt was made.
 */
class ReadReceiptCreationDateTask extends PosTask {
    final ConfigSection key;
    private ParsedDate date;

    ReadReceiptCreationDateTask(ThreadedPosService owner, ConfigSection key, CompletionLatch latch) {
        super(owner, latch);
        this.key = key;
    }

    @Override
    void execute() throws AsyncTaskException {
        date = (ParsedDate) owner.store.readDocument(key).getValue("Date");
    }

    ParsedDate value() {
        return date;
    }
}
