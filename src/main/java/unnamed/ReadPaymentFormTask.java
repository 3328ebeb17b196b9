/*
 * Reads the payment form stored under key from the owner's store into result, which is null until
 * execute returns.
 */
package unnamed;

/**
 * Reads a payment form.
 */
class ReadPaymentFormTask extends PosTask {
    final ConfigSection key;
    ProductRecord result;

    ReadPaymentFormTask(ThreadedPosService owner, ConfigSection key, CompletionLatch latch) {
        super(owner, latch);
        this.key = key;
    }

    @Override
    void execute() throws AsyncTaskException {
        result = owner.store.readPaymentForm(key);
    }
}
