/*
 * Runnable that reads the cashier id of the given shift through the owner's data access into
 * result, or records the failure in error.
 */
package unnamed;

/**
 * Reads the cashier of a shift.
 */
class ReadCashierIdTask implements Runnable {

    final CashierService owner;
    final ConfigSection shiftId;
    final CompletionLatch latch;
    ConfigSection result;
    AsyncTaskException error = null;

    ReadCashierIdTask(CashierService owner, ConfigSection shiftId, CompletionLatch latch) {
        this.owner = owner;
        this.shiftId = shiftId;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            result = owner.dataAccess.readCashierId(shiftId);
        } catch (AsyncTaskException e) {
            error = e;
        } catch (RuntimeException e) {
            // Unchecked failures are wrapped, so the caller inspects a single error type.
            error = new AsyncTaskException(e.getMessage(), e);
        } finally {
            // In finally, so the latch is released whether the read returns or throws; check error
            // before trusting result.
            latch.done();
        }
    }
}
