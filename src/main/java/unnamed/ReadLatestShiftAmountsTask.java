/*
 * Runnable that reads the latest shift amounts of cashierId through the owner's data access into
 * result, releasing the latch in finally.
 */
package unnamed;

/**
 * Reads the totals of a cashier's latest shift.
 */
class ReadLatestShiftAmountsTask implements Runnable {

    final CashierService owner;
    final CompletionLatch latch;
    final ConfigSection cashierId;
    ProductRecord result;
    ParameterWriteException error = null;

    ReadLatestShiftAmountsTask(CashierService owner, CompletionLatch latch, ConfigSection cashierId) {
        this.owner = owner;
        this.latch = latch;
        this.cashierId = cashierId;
    }

    @Override
    public void run() {
        try {
            result = owner.dataAccess.readLatestShiftAmounts(cashierId);
        } catch (AsyncTaskException | RuntimeException e) {
            // Checked and unchecked failures alike are wrapped as ParameterWriteException, unlike
            // the other cashier tasks, which keep AsyncTaskException as thrown.
            error = new ParameterWriteException(e.getMessage(), e);
        } finally {
            latch.done();
        }
    }
}
