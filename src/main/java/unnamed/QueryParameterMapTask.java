package unnamed;

/** Reads the module's parameters in the given groups, for a name-to-value map. */
class QueryParameterMapTask extends ParameterTask {
    final String module;
    final String[] groups;
    RecordCursor cursor = null;

    QueryParameterMapTask(ParameterManagerImpl owner, CompletionLatch latch, String module, String[] groups) {
        super(owner, latch);
        this.module = module;
        this.groups = groups;
    }

    @Override
    void execute() throws AsyncTaskException {
        cursor = owner.database.queryParameters(module, groups);
    }
}
