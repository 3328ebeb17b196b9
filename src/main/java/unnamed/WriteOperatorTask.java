/*
 * Saves a cashier through the owner's data access when run; after the latch is released, the
 * caller reads data or error.
 */
package unnamed;

/**
 * Stores a cashier; data is then the stored record, with its key.
 */
class WriteOperatorTask implements Runnable {

    final CashierService owner;
    /**
     * Not final: it holds the input until the save, then the stored record; on failure it keeps
     * the input.
     */
    ProductRecord data;
    final CompletionLatch latch;
    AsyncTaskException error = null;

    WriteOperatorTask(CashierService owner, ProductRecord data, CompletionLatch latch) {
        this.owner = owner;
        this.data = data;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            data = owner.dataAccess.saveCashier(data);
        } catch (AsyncTaskException e) {
            error = e;
        } catch (RuntimeException e) {
            error = new AsyncTaskException(e.getMessage(), e);
        } finally {
            latch.done();
        }
    }
}
