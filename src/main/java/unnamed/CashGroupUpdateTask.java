/*
 * A task that passes the group's record to the backend to be saved and returns the section the
 * backend gives back for it.
 */
package unnamed;

/**
 * Saves a group of cash registers.
 */
class CashGroupUpdateTask extends RegisterTask<ConfigSection> {

    private final CashGroup group;

    CashGroupUpdateTask(CashRegisterService owner, CompletionLatch latch, CashGroup group) {
        super(owner, latch);
        this.group = group;
    }

    @Override
    ConfigSection call(CashRegisterBackend service) throws AsyncTaskException {
        return service.saveCashGroup(group.getRecord());
    }
}
