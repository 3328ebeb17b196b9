/*
 * Saves the statement through the owner's store when run; the store's returned record is dropped,
 * so a caller sees only completion or error.
 */
package unnamed;

/**
 * Saves a statement as a document.
 */
class PersistStatementTask extends PosTask {
    final ProductRecord statement;

    PersistStatementTask(ThreadedPosService owner, ProductRecord statement, CompletionLatch latch) {
        super(owner, latch);
        this.statement = statement;
    }

    @Override
    void execute() throws AsyncTaskException {
        owner.store.saveDocument(statement);
    }
}
