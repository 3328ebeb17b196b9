/*
 * Reads the document under key and reports whether its Edit value equals Boolean.TRUE, so a
 * missing or non-boolean value yields false.
 */
package unnamed;

/**
 * Reads a document's edit mark.
 */
class ReadEditFlagTask extends PosTask {
    final ConfigSection key;
    private boolean edited;

    ReadEditFlagTask(ThreadedPosService owner, ConfigSection key, CompletionLatch latch) {
        super(owner, latch);
        this.key = key;
    }

    @Override
    void execute() throws AsyncTaskException {
        edited = Boolean.TRUE.equals(owner.store.readDocument(key).getValue("Edit"));
    }

    boolean value() {
        return edited;
    }
}
