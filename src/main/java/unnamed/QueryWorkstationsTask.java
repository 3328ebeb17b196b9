/*
 * Runs one workstation query on the owner's database and keeps the returned cursor in
 * workstations, which stays null until execute returns.
 */
package unnamed;

/** Reads the workstations, all or the active ones. */
class QueryWorkstationsTask extends ParameterTask {
    final boolean onlyActive;
    RecordCursor workstations = null;

    QueryWorkstationsTask(ParameterManagerImpl owner, CompletionLatch latch, boolean onlyActive) {
        super(owner, latch);
        this.onlyActive = onlyActive;
    }

    @Override
    void execute() throws AsyncTaskException {
        workstations = owner.database.fetchWorkstations(onlyActive);
    }
}
