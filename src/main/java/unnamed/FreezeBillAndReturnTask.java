package unnamed;

/**
 * Puts a stored document aside as a bill, negated for a return.
 */
class FreezeBillAndReturnTask extends PosTask {
    final ConfigSection key;
    final boolean negative;
    private ProductRecord bill;

    FreezeBillAndReturnTask(ThreadedPosService owner, CompletionLatch latch, ConfigSection key, boolean negative) {
        super(owner, latch);
        this.key = key;
        this.negative = negative;
    }

    @Override
    void execute() throws AsyncTaskException {
        bill = owner.store.freezeBillAndReturn(key, negative);
    }

    ProductRecord value() {
        return bill;
    }
}
