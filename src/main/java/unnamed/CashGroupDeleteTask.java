/*
 * A task that has the backend delete the group keyed by the section.
 */
package unnamed;

/**
 * Deletes a group of cash registers.
 */
class CashGroupDeleteTask extends RegisterTask<Void> {

    private final ConfigSection section;

    CashGroupDeleteTask(CashRegisterService owner, CompletionLatch latch, ConfigSection section) {
        super(owner, latch);
        this.section = section;
    }

    @Override
    Void call(CashRegisterBackend service) throws AsyncTaskException {
        service.deleteCashGroup(section);
        // Void has no instance, so null is the only value call can return.
        return null;
    }
}
