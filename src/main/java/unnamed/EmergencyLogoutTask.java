/*
 * Ends a cashier's shift through the service's data access when run. Any failure is kept in error
 * for the caller to read after the latch is released.
 */
package unnamed;

/**
 * Ends a cashier's shift with no settlement.
 */
class EmergencyLogoutTask implements Runnable {

    final CashierService owner;
    final CashierKey cashierId;
    final CompletionLatch latch;
    AsyncTaskException error = null;

    EmergencyLogoutTask(CashierService owner, CashierKey cashierId, CompletionLatch latch) {
        this.owner = owner;
        this.cashierId = cashierId;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            owner.dataAccess.emergencyLogout(cashierId.toSection());
        } catch (AsyncTaskException e) {
            error = e;
        } catch (InvalidProductException | RuntimeException e) {
            error = new AsyncTaskException(e.getMessage(), e);
        } finally {
            latch.done();
        }
    }
}
