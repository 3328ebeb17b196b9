/*
 * Asks the owner's store for its current document and keeps only whether one exists, exposed
 * through value().
 */
package unnamed;

/**
 * Tells whether a current document is open.
 */
class ReadDocumentFlagTask extends PosTask {
    private boolean open;

    ReadDocumentFlagTask(ThreadedPosService owner, CompletionLatch latch) {
        super(owner, latch);
    }

    @Override
    void execute() throws AsyncTaskException {
        open = owner.store.readCurrentDocument() != null;
    }

    boolean value() {
        return open;
    }
}
