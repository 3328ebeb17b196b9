package unnamed;

/** Deletes the parameters of a module whose names begin with the given name. */
class DeleteParametersTask extends ParameterTask {
    final String module;
    final String group;
    final String name;

    DeleteParametersTask(ParameterManagerImpl owner, CompletionLatch latch, String module, String group, String name) {
        super(owner, latch);
        this.module = module;
        this.group = group;
        this.name = name;
    }

    @Override
    void execute() throws AsyncTaskException {
        owner.database.deleteParameters(module, group, name);
    }
}
