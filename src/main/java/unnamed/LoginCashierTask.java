/*
 * Calls the owner's data access to log the cashier in with the options and record. The returned
 * record goes to result, a login failure to error, and the latch is then signalled.
 */
package unnamed;

/**
 * Logs a cashier in on a new shift, or on the open one when it is to be resumed.
 */
class LoginCashierTask implements Runnable {

    final CashierService owner;
    final CompletionLatch latch;
    final ConfigSection cashierId;
    final LoginOptions options;
    final ProductRecord record;
    /**
     * Passed through to loginCashier, which decides whether to resume the open shift or start a
     * new one.
     */
    final boolean resumeShift;
    /**
     * Stays null when the login fails.
     */
    ProductRecord result;
    CashierLoginException error = null;

    LoginCashierTask(CashierService owner, CompletionLatch latch, ConfigSection cashierId, LoginOptions options,
            ProductRecord record, boolean resumeShift) {
        this.owner = owner;
        this.latch = latch;
        this.cashierId = cashierId;
        this.options = options;
        this.record = record;
        this.resumeShift = resumeShift;
    }

    @Override
    public void run() {
        try {
            result = owner.dataAccess.loginCashier(cashierId, options, record, resumeShift);
        } catch (CashierLoginException e) {
            error = e;
        } catch (RuntimeException e) {
            error = new CashierLoginException(ParameterErrorCode.OTHER_ERROR, e.getMessage());
        } finally {
            // Released on every path, so a waiting caller always wakes to read result or error.
            latch.done();
        }
    }
}
