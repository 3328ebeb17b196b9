/*
 * Reads the receipt stored under key from the owner's store into result and passes the
 * keepConnection switch through unchanged; result is null until execute returns.
 */
package unnamed;

/**
 * Reads a stored receipt with its items.
 */
class ReadReceiptTask extends PosTask {
    final ConfigSection key;
    final boolean keepConnection;
    ProductRecord result;

    ReadReceiptTask(ThreadedPosService owner, ConfigSection key, CompletionLatch latch, boolean keepConnection) {
        super(owner, latch);
        this.key = key;
        this.keepConnection = keepConnection;
    }

    @Override
    void execute() throws AsyncTaskException {
        result = owner.store.readReceipt(key, keepConnection);
    }
}
