package unnamed;

/**
 * Reads when the last fiscal report was made.
 */
class ReadLastFiscalReportDateTask extends PosTask {
    ParsedDate date;

    ReadLastFiscalReportDateTask(ThreadedPosService owner, CompletionLatch latch) {
        super(owner, latch);
    }

    @Override
    void execute() throws AsyncTaskException {
        date = owner.store.readLastFiscalReportDate();
    }
}
