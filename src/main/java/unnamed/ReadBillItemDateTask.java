package unnamed;

/**
 * Reads the last item of a bill dated up to a date, active ones only when asked.
 */
class ReadBillItemDateTask extends PosTask {
    final ConfigSection key;
    final ParsedDate date;
    final boolean activeOnly;
    ProductRecord record;

    ReadBillItemDateTask(ThreadedPosService owner, ConfigSection key, ParsedDate date, boolean activeOnly, CompletionLatch latch) {
        super(owner, latch);
        this.key = key;
        this.date = date;
        this.activeOnly = activeOnly;
    }

    @Override
    void execute() throws AsyncTaskException {
        record = owner.store.readItemAt(key, date, activeOnly);
    }
}
