/*
 * Asks the owner's data access whether the cashier is logged in, storing the answer or the
 * failure, then signals the latch.
 */
package unnamed;

/**
 * Tells whether a cashier is logged in on an open shift.
 */
class IsLoggedInTask implements Runnable {

    final CashierService owner;
    final CashierKey cashierId;
    final CompletionLatch latch;
    /**
     * Defaults to false and is meaningful only while error stays null.
     */
    boolean result;
    AsyncTaskException error = null;

    IsLoggedInTask(CashierService owner, CashierKey cashierId, CompletionLatch latch) {
        this.owner = owner;
        this.cashierId = cashierId;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            // The cashier key is turned into a section before the query.
            result = owner.dataAccess.isLoggedIn(cashierId.toSection());
        } catch (AsyncTaskException e) {
            error = e;
        } catch (InvalidProductException | RuntimeException e) {
            error = new AsyncTaskException(e.getMessage(), e);
        } finally {
            // Released on every path, success or failure.
            latch.done();
        }
    }
}
