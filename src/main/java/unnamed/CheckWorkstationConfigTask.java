/*
 * A task that puts the database's answer into result. Result stays false until execute returns
 * normally, and stays false if the lookup throws.
 */
package unnamed;

/** Checks that the named workstation has a configuration. */
class CheckWorkstationConfigTask extends ParameterTask {
    final String workstationName;
    boolean result = false;

    CheckWorkstationConfigTask(ParameterManagerImpl owner, CompletionLatch latch, String workstationName) {
        super(owner, latch);
        this.workstationName = workstationName;
    }

    @Override
    void execute() throws AsyncTaskException {
        result = owner.database.hasWorkstationConfig(workstationName);
    }
}
