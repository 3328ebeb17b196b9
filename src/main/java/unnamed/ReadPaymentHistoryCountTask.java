/*
 * Asks the owner's store to count the payments under key and exposes the number through value(),
 * which reads 0 until execute has run.
 */
package unnamed;

/**
 * Counts the payments recorded for a receipt.
 */
class ReadPaymentHistoryCountTask extends PosTask {
    final ConfigSection key;
    private int count;

    ReadPaymentHistoryCountTask(ThreadedPosService owner, ConfigSection key, CompletionLatch latch) {
        super(owner, latch);
        this.key = key;
    }

    @Override
    void execute() throws AsyncTaskException {
        count = owner.store.countPayments(key);
    }

    int value() {
        return count;
    }
}
