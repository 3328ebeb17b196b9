/*
 * Reads the document under key and casts its UpdatedAt value to ParsedDate, returned by value(); a
 * value of another type fails the cast with ClassCastException.
 */
package unnamed;

/**
 * Reads when a document was last changed.
 */
class ReadLastUpdateTimeTask extends PosTask {
    final ConfigSection key;
    private ParsedDate time;

    ReadLastUpdateTimeTask(ThreadedPosService owner, ConfigSection key, CompletionLatch latch) {
        super(owner, latch);
        this.key = key;
    }

    @Override
    void execute() throws AsyncTaskException {
        time = (ParsedDate) owner.store.readDocument(key).getValue("UpdatedAt");
    }

    ParsedDate value() {
        return time;
    }
}
