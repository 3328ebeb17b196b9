package unnamed;

/** Deletes the parameters of a configuration whose names begin with the given name. */
class DeleteConfigParametersTask extends ParameterTask {
    final ConfigSection section;
    final String group;
    final String name;

    DeleteConfigParametersTask(ParameterManagerImpl owner, CompletionLatch latch, ConfigSection section, String group, String name) {
        super(owner, latch);
        this.section = section;
        this.group = group;
        this.name = name;
    }

    @Override
    void execute() throws AsyncTaskException {
        owner.database.deleteConfigValues(section, group, name);
    }
}
