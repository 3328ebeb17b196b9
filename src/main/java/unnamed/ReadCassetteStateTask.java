/*
 * Runnable that passes date and count unchanged to the owner's data access to read the cassette
 * state into result. A failure goes to error, an unchecked one wrapped as AsyncTaskException, and
 * the latch is released in finally either way.
 */
package unnamed;

/**
 * Reads the cash of the latest shifts started by a date.
 */
class ReadCassetteStateTask implements Runnable {

    final CashierService owner;
    final ParsedDate date;
    final int count;
    final CompletionLatch latch;
    RecordList result;
    AsyncTaskException error = null;

    ReadCassetteStateTask(CashierService owner, ParsedDate date, int count, CompletionLatch latch) {
        this.owner = owner;
        this.date = date;
        this.count = count;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            result = owner.dataAccess.readCassetteState(date, count);
        } catch (AsyncTaskException e) {
            error = e;
        } catch (RuntimeException e) {
            error = new AsyncTaskException(e.getMessage(), e);
        } finally {
            latch.done();
        }
    }
}
