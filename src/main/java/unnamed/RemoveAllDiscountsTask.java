/*
 * Runs as a task of the service: when it executes, it asks the owner's store to remove all
 * discounts and keeps no result.
 */
package unnamed;

/**
 * Deactivates every discount rule.
 */
class RemoveAllDiscountsTask extends PosTask {
    RemoveAllDiscountsTask(ThreadedPosService owner, CompletionLatch latch) {
        super(owner, latch);
    }

    @Override
    void execute() throws AsyncTaskException {
        owner.store.removeAllDiscounts();
    }
}
