/*
 * A task that saves the register's record through the backend and returns the section the backend
 * gives back.
 */
package unnamed;

/**
 * Saves a cash register. A register the backend refuses leaves validationError set.
 */
class CashRegisterUpdateTask extends RegisterTask<ConfigSection> {

    private final CashRegister register;

    CashRegisterValidationException validationError = null;

    CashRegisterUpdateTask(CashRegisterService owner, CompletionLatch latch, CashRegister register) {
        super(owner, latch);
        this.register = register;
    }

    @Override
    ConfigSection call(CashRegisterBackend service) throws AsyncTaskException {
        try {
            return service.saveRegister(register.getRecord());
        } catch (CashRegisterValidationException e) {
            // The refusal is stored rather than thrown, because call declares only
            // AsyncTaskException. The result is then null, so the caller must check
            // validationError.
            validationError = e;
            return null;
        }
    }
}
