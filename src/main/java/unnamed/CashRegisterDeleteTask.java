/*
 * A task that has the backend delete the register keyed by the section and returns null, because
 * Void has no value.
 */
package unnamed;

/**
 * Deletes a cash register.
 */
class CashRegisterDeleteTask extends RegisterTask<Void> {

    private final ConfigSection section;

    CashRegisterDeleteTask(CashRegisterService owner, CompletionLatch latch, ConfigSection section) {
        super(owner, latch);
        this.section = section;
    }

    @Override
    Void call(CashRegisterBackend service) throws AsyncTaskException {
        service.deleteRegister(section);
        return null;
    }
}
