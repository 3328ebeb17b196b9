package unnamed;

import java.util.concurrent.Callable;

/**
 * Logs the terminal's cashier out, for the host's session manager.
 */
class LogoutTask implements Callable<Void> {

    @Override
    public Void call() throws Exception {
        TerminalSession session = TerminalSession.current();
        if (session != null) {
            session.logout();
        }
        return null;
    }
}
