/*
 * Stand-in for the host POS application's main class: the members of it that this project
 * calls, and nothing of the host program itself.
 */
package pl.com.insoft.pcpos7.application.main;

public class MainApplication {

    private static final EventBus EVENT_BUS = new EventBus();
    private static final SessionManager SESSION_MANAGER = new SessionManager();
    private static final pl.com.insoft.cardpayment.ICardPaymentEditor CARD_PAYMENT = new pl.com.insoft.cardpayment.CardPaymentTerminal();

    /**
     * The host's log file; the stand-in has none, so the terminal logs to the console.
     */
    public static String getLogName() {
        return "";
    }

    public static EventBus getEventBus() {
        return EVENT_BUS;
    }

    public static SessionManager getSessionManager() {
        return SESSION_MANAGER;
    }

    public static pl.com.insoft.cardpayment.ICardPaymentEditor getCardPaymentEditor() {
        return CARD_PAYMENT;
    }

    public static void exit() {
        java.util.logging.Logger.getLogger("host").info("Zamkniecie aplikacji");
    }

    public static String getVersion() {
        return "7.0 (stand-in)";
    }
}
