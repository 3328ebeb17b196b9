/*
 * Reads the document under key from the owner's store with no type given, leaving it in values.
 */
package unnamed;

/**
 * Reads a cash movement.
 */
class ReadPayInOutEntryTask extends PosTask {
    final ConfigSection key;
    ProductRecord values;

    ReadPayInOutEntryTask(ThreadedPosService owner, ConfigSection key, CompletionLatch latch) {
        super(owner, latch);
        this.key = key;
    }

    @Override
    void execute() throws AsyncTaskException {
        values = owner.store.readDocument(key);
    }
}
