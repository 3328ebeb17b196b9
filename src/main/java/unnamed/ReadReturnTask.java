package unnamed;

/**
 * Reads a return with the receipt it comes from.
 */
class ReadReturnTask extends PosTask {
    final ConfigSection key;
    ProductRecord result;

    ReadReturnTask(ThreadedPosService owner, ConfigSection key, CompletionLatch latch) {
        super(owner, latch);
        this.key = key;
    }

    @Override
    void execute() throws AsyncTaskException {
        result = owner.store.readReturn(key);
    }
}
