/*
 * Pos task that passes the frozen bill's key to the store's unfreezeBill when it runs.
 */
package unnamed;

/**
 * Marks a frozen bill no longer active.
 */
class UnfreezeBillTask extends PosTask {
    final ConfigSection key;

    UnfreezeBillTask(ThreadedPosService owner, ConfigSection key, CompletionLatch latch) {
        super(owner, latch);
        this.key = key;
    }

    @Override
    void execute() throws AsyncTaskException {
        owner.store.unfreezeBill(key);
    }
}
