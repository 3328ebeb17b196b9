/*
 * A Runnable that asks the cashier service to flush its buffers. A ParameterWriteException is
 * logged as severe instead of being passed on, so run never throws it.
 */
package unnamed;

import java.util.logging.Level;

/**
 * Reloads the service's cashiers when the store's cashiers change.
 */
class CashierEventListener implements Runnable {

    private final CashierService service;

    CashierEventListener(CashierService service) {
        this.service = service;
    }

    @Override
    public void run() {
        try {
            service.flushBuffers();
        } catch (ParameterWriteException e) {
            AppContext.getLogger().log(Level.SEVERE, "Błąd odświeżania listy kasjerów", e);
        }
    }
}
