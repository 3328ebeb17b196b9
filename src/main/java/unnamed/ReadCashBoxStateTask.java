/*
 * Runnable that reads the open shifts' cash state through the owner's data access into result. A
 * failure lands in error, with a runtime one wrapped as AsyncTaskException, and the latch is
 * signalled in finally, so a waiting caller resumes either way.
 */
package unnamed;

/**
 * Reads the cash of the open shifts.
 */
class ReadCashBoxStateTask implements Runnable {

    final CashierService owner;
    final CompletionLatch latch;
    RecordList result;
    AsyncTaskException error = null;

    ReadCashBoxStateTask(CashierService owner, CompletionLatch latch) {
        this.owner = owner;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            result = owner.dataAccess.readCashBoxState();
        } catch (AsyncTaskException e) {
            error = e;
        } catch (RuntimeException e) {
            error = new AsyncTaskException(e.getMessage(), e);
        } finally {
            latch.done();
        }
    }
}
