/*
 * Runs one readSystemReceiptNumber call on the owner's store and keeps the number.
 */
package unnamed;

/**
 * Takes the next system receipt number.
 */
class ReadSystemReceiptNumberTask extends PosTask {
    /**
     * Stays 0 until execute() assigns it.
     */
    int result;

    ReadSystemReceiptNumberTask(ThreadedPosService owner, CompletionLatch latch) {
        super(owner, latch);
    }

    @Override
    void execute() throws AsyncTaskException {
        result = owner.store.readSystemReceiptNumber();
    }
}
