/*
 * Stand-in for the host POS application's session manager: which cashier is logged in, the
 * events it fires and the tasks it runs for the terminal.
 */
package pl.com.insoft.pcpos7.application.main;

import java.util.concurrent.Callable;

import unnamed.NotLoggedInException;
import unnamed.TaskException;

public class SessionManager {

    private String cashierId = null;

    public synchronized void init() {
        cashierId = null;
    }

    public synchronized void setCashier(String cashierId) {
        this.cashierId = cashierId;
    }

    public synchronized void checkLoggedIn() throws NotLoggedInException {
        if (cashierId == null) {
            throw new NotLoggedInException("Kasjer niezalogowany");
        }
    }

    public void fire(AppEvent event, AppEvent.Listener listener) {
        listener.onEvent(event);
    }

    /**
     * Runs the task for the terminal and waits for it; its failure comes back as TaskException.
     */
    public void run(Callable<?> task, boolean modal) throws TaskException {
        try {
            task.call();
        } catch (Exception e) {
            throw new TaskException(e.getMessage(), e);
        }
    }
}
