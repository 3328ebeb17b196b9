/*
 * Runs as a task of the parameter manager: when it executes, the workstation name and request are
 * passed unchanged to that manager's database, and no result is kept.
 */
package unnamed;

/** Saves a request that a workstation reload its configuration. */
class SaveConfigRefreshTask extends ParameterTask {
    final String workstationName;
    final ConfigRefreshRequest request;

    SaveConfigRefreshTask(ParameterManagerImpl owner, CompletionLatch latch, String workstationName, ConfigRefreshRequest request) {
        super(owner, latch);
        this.workstationName = workstationName;
        this.request = request;
    }

    @Override
    void execute() throws AsyncTaskException {
        owner.database.storeConfigRefreshRequest(workstationName, request);
    }
}
