/*
 * Reads, on the owner's data access, the shifts for a date range and point, keeping either the
 * cursor in result or the failure in error.
 */
package unnamed;

/**
 * Reads the shifts started between two dates at a point of sale.
 */
class ReadShiftListTask implements Runnable {

    final CashierService owner;
    final ParsedDate from;
    final ParsedDate to;
    final ConfigSection pointId;
    final CompletionLatch latch;
    RecordCursor result;
    /**
     * Null after a successful read; check it before using result.
     */
    AsyncTaskException error = null;

    ReadShiftListTask(CashierService owner, CompletionLatch latch, ParsedDate from, ParsedDate to, ConfigSection pointId) {
        this.owner = owner;
        this.latch = latch;
        this.from = from;
        this.to = to;
        this.pointId = pointId;
    }

    @Override
    public void run() {
        try {
            result = owner.dataAccess.readShiftList(from, to, pointId);
        } catch (AsyncTaskException e) {
            error = e;
        } catch (RuntimeException e) {
            // Unchecked failures are wrapped so error always holds an AsyncTaskException.
            error = new AsyncTaskException(e.getMessage(), e);
        } finally {
            // Runs in finally, so a waiter is released whether the read worked or failed.
            latch.done();
        }
    }
}
