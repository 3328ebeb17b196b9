/*
 * Removes one named parameter from a group of a configuration section through the owner's
 * database. The ParameterTask base holds the owner and latch, and runs execute.
 */
package unnamed;

/** Deletes one parameter of a configuration. */
class DeleteConfigParameterTask extends ParameterTask {
    final ConfigSection section;
    final String group;
    final String name;

    DeleteConfigParameterTask(ParameterManagerImpl owner, CompletionLatch latch, ConfigSection section, String group, String name) {
        super(owner, latch);
        this.section = section;
        this.group = group;
        this.name = name;
    }

    @Override
    void execute() throws AsyncTaskException {
        owner.database.deleteConfigValue(section, group, name);
    }
}
