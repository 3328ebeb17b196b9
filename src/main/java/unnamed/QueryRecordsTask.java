/*
 * A ParameterTask whose execute queries the module's parameters in the given groups and keeps the
 * returned cursor in result.
 */
package unnamed;

/** Reads the module's parameters in the given groups. */
class QueryRecordsTask extends ParameterTask {
    final String module;
    final String[] groups;
    RecordCursor result = null;

    QueryRecordsTask(ParameterManagerImpl owner, CompletionLatch latch, String module, String[] groups) {
        super(owner, latch);
        this.module = module;
        this.groups = groups;
    }

    @Override
    void execute() throws AsyncTaskException {
        // An AsyncTaskException from the query leaves execute without assigning, so result stays
        // null.
        result = owner.database.queryParameters(module, groups);
    }
}
