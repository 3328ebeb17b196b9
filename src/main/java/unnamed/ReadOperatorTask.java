/*
 * Runnable that reads the cashier record for cashierId through the owner's data access into
 * result.
 */
package unnamed;

/**
 * Reads a cashier from the store.
 */
class ReadOperatorTask implements Runnable {

    final CashierService owner;
    final ConfigSection cashierId;
    final CompletionLatch latch;
    ProductRecord result;
    AsyncTaskException error = null;

    ReadOperatorTask(CashierService owner, ConfigSection cashierId, CompletionLatch latch) {
        this.owner = owner;
        this.cashierId = cashierId;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            result = owner.dataAccess.readCashier(cashierId);
        } catch (AsyncTaskException e) {
            error = e;
        } catch (RuntimeException e) {
            error = new AsyncTaskException(e.getMessage(), e);
        } finally {
            // In finally, so the latch is released on success and failure alike; result stays null
            // whenever error is set.
            latch.done();
        }
    }
}
