/*
 * Fetches a register's transactions for one day from the owner's service when run; the caller
 * waits on the latch, then reads result or error.
 */
package unnamed;

/**
 * Loads the transactions of a cash register on one day.
 */
class TransactionsTask implements Runnable {

    final CashRegisterService owner;
    private final ConfigSection section;
    private final ParsedDate date;
    private final CompletionLatch latch;

    /** Null when the task failed. */
    TransactionData result = null;

    /**
     * Set when the fetch threw; runtime exceptions are wrapped, so callers check a single type.
     */
    AsyncTaskException error = null;

    TransactionsTask(CashRegisterService owner, ConfigSection section, ParsedDate date, CompletionLatch latch) {
        this.owner = owner;
        this.section = section;
        this.date = date;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            result = owner.service.transactions(section, date);
        } catch (AsyncTaskException e) {
            error = e;
        } catch (RuntimeException e) {
            error = new AsyncTaskException(e.getMessage(), e);
        } finally {
            // Counted down in finally, so a waiting caller is released on success and failure
            // alike.
            latch.countDown();
        }
    }
}
