package unnamed;

/**
 * Reads the current document, null when there is none.
 */
class LoadCurrentDocumentTask extends PosTask {
    ProductRecord record;

    LoadCurrentDocumentTask(ThreadedPosService owner, CompletionLatch latch) {
        super(owner, latch);
    }

    @Override
    void execute() throws AsyncTaskException {
        record = owner.store.readCurrentDocument();
    }
}
