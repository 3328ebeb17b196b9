package unnamed;

/**
 * Reads when the last daily report of a kind was made.
 */
class ReadLastDailyReportDateTask extends PosTask {
    final int kind;
    private ParsedDate date;

    ReadLastDailyReportDateTask(ThreadedPosService owner, int kind, CompletionLatch latch) {
        super(owner, latch);
        this.kind = kind;
    }

    @Override
    void execute() throws AsyncTaskException {
        date = owner.store.readLastDailyReportDate(kind);
    }

    ParsedDate value() {
        return date;
    }
}
