/*
 * Changes one product's active state on the executing thread, then signals the latch in finally,
 * so a waiter is released whether the change succeeded or failed.
 */
package unnamed;

/**
 * Makes a product active or inactive; the store's failure is kept in a.
 */
class SetActiveTask implements Runnable {
    final ThreadedProductService owner;
    final ConfigSection productId;
    final boolean active;
    final ProductListener latch;
    AsyncTaskException a = null;

    SetActiveTask(ThreadedProductService owner, ConfigSection productId, boolean active, ProductListener latch) {
        this.owner = owner;
        this.productId = productId;
        this.active = active;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            owner.database.setProductActive(productId, active);
        } catch (AsyncTaskException e) {
            a = e;
        } catch (RuntimeException e) {
            // An unchecked failure is wrapped with its message and cause, so a holds every failure
            // in the same way.
            a = new AsyncTaskException(e.getMessage(), e);
        } finally {
            latch.done();
        }
    }
}
