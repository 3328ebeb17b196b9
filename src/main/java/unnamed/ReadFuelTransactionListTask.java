/*
 * Reads the fuel transactions between start and end from the owner's store as a cursor in result,
 * which stays null until execute returns.
 */
package unnamed;

/**
 * Lists the fuel transactions in a date range.
 */
class ReadFuelTransactionListTask extends PosTask {
    final ParsedDate start;
    final ParsedDate end;
    RecordCursor result;

    ReadFuelTransactionListTask(ThreadedPosService owner, ParsedDate start, ParsedDate end, CompletionLatch latch) {
        super(owner, latch);
        this.start = start;
        this.end = end;
    }

    @Override
    void execute() throws AsyncTaskException {
        result = owner.store.readFuelTransactions(start, end);
    }
}
