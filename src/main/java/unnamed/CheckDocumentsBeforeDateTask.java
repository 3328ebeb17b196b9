package unnamed;

/**
 * Tells whether a cash register has documents of a daily report dated before a date.
 */
class CheckDocumentsBeforeDateTask extends PosTask {
    final int zNumber;
    final ConfigSection key;
    final ParsedDate date;
    boolean exists;

    CheckDocumentsBeforeDateTask(ThreadedPosService owner, int zNumber, ConfigSection key, ParsedDate date, CompletionLatch latch) {
        super(owner, latch);
        this.zNumber = zNumber;
        this.key = key;
        this.date = date;
    }

    @Override
    void execute() throws AsyncTaskException {
        exists = owner.store.hasDocumentsBefore(zNumber, key, date);
    }
}
