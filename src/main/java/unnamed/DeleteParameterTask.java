/*
 * Removes one named parameter from a module's group through the owner's database. The
 * ParameterTask base holds the owner and latch, and runs execute.
 */
package unnamed;

/** Deletes one parameter of a module. */
class DeleteParameterTask extends ParameterTask {
    final String module;
    final String group;
    final String name;

    DeleteParameterTask(ParameterManagerImpl owner, CompletionLatch latch, String module, String group, String name) {
        super(owner, latch);
        this.module = module;
        this.group = group;
        this.name = name;
    }

    @Override
    void execute() throws AsyncTaskException {
        owner.database.deleteParameter(module, group, name);
    }
}
