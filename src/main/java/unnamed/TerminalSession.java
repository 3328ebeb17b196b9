package unnamed;

import java.util.Locale;

import pl.com.insoft.pcpos7.application.main.ApplicationSession;
import pl.com.insoft.pcpos7.application.main.MainApplication;
import pl.com.insoft.pos72db.OperatorField;

/**
 * The terminal's session with the host: the cashier logged in, checked through the cashier
 * service, and the session's language.
 */
class TerminalSession implements ApplicationSession {

    private static TerminalSession current = null;

    private final PosTerminal terminal;
    private ConfigSection cashierId = null;
    private Locale locale = Locale.getDefault();

    private TerminalSession(PosTerminal terminal) {
        this.terminal = terminal;
    }

    /**
     * The session of the terminal, made on first use.
     */
    static synchronized TerminalSession create(PosTerminal terminal) {
        if (current == null || current.terminal != terminal) {
            current = new TerminalSession(terminal);
        }
        return current;
    }

    static synchronized TerminalSession current() {
        return current;
    }

    /**
     * Logs the cashier of this id in when the password is the cashier's, and opens or resumes
     * the cashier's shift.
     */
    void login(String userId, String password) throws ReceiptException {
        CashierApi cashiers = AppContext.getInstance().getCashierService();
        try {
            ConfigSection id = new ConfigSection(Integer.parseInt(userId.trim()));
            cashiers.readOperator(id);
            if (!password.equals(cashiers.readOperatorName(id, OperatorField.PASSWORD, ""))) {
                throw new ReceiptException("Niepoprawne hasło kasjera " + userId);
            }
            cashiers.loginCashier(id, new LoginOptions(null), null, true);
            cashierId = id;
            MainApplication.getSessionManager().setCashier(userId);
        } catch (ReceiptException e) {
            throw e;
        } catch (Exception e) {
            throw new ReceiptException(e);
        }
    }

    /**
     * Logs the cashier out, closing the shift.
     */
    void logout() throws Exception {
        if (cashierId != null) {
            AppContext.getInstance().getCashierService().logoutCashier(cashierId, true, null, null, false);
            cashierId = null;
        }
        MainApplication.getSessionManager().setCashier(null);
    }

    ConfigSection getCashierId() {
        return cashierId;
    }

    void setLocale(Locale locale) {
        this.locale = locale;
    }
}
