/*
 * Deletes a cashier through the service's data access when run. Any failure is kept in error for
 * the caller to read once the latch is released.
 */
package unnamed;

/**
 * Deletes a cashier from the store.
 */
class DeleteOperatorTask implements Runnable {

    final CashierService owner;
    final ConfigSection cashierId;
    final CompletionLatch latch;
    AsyncTaskException error = null;

    DeleteOperatorTask(CashierService owner, ConfigSection cashierId, CompletionLatch latch) {
        this.owner = owner;
        this.cashierId = cashierId;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            owner.dataAccess.deleteCashier(cashierId);
        } catch (AsyncTaskException e) {
            error = e;
        } catch (RuntimeException e) {
            error = new AsyncTaskException(e.getMessage(), e);
        } finally {
            latch.done();
        }
    }
}
