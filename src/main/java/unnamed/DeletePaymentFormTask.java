/*
 * Deletes one payment form by key through the owning service's store. The PosTask base runs
 * execute and holds the latch.
 */
package unnamed;

/**
 * Deletes a payment form.
 */
class DeletePaymentFormTask extends PosTask {
    final ConfigSection key;

    DeletePaymentFormTask(ThreadedPosService owner, ConfigSection key, CompletionLatch latch) {
        super(owner, latch);
        this.key = key;
    }

    @Override
    void execute() throws AsyncTaskException {
        owner.store.deletePaymentForm(key);
    }
}
