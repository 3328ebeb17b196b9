package unnamed;

/**
 * Base of the cash register service's tasks: one call on the service's backend, its failure kept
 * as CashRegisterException, the latch released in finally.
 */
abstract class RegisterTask<T> implements Runnable {

    final CashRegisterService owner;

    /** Null when the task failed. */
    T result = null;

    CashRegisterException error = null;

    private final CompletionLatch latch;

    RegisterTask(CashRegisterService owner, CompletionLatch latch) {
        this.owner = owner;
        this.latch = latch;
    }

    abstract T call(CashRegisterBackend service) throws AsyncTaskException;

    @Override
    public void run() {
        try {
            result = call(owner.service);
        } catch (AsyncTaskException | RuntimeException e) {
            error = new CashRegisterException(e.getMessage(), e);
        } finally {
            latch.countDown();
        }
    }
}
