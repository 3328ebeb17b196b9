/*
 * Stand-in for the host POS application's main class: the members of it that this project
 * calls, and nothing of the host program itself.
 */
package pl.com.insoft.pcpos7.application.main;

import java.util.logging.Logger;

import unnamed.ParsedDate;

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

    private static final Logger LOGGER = Logger.getLogger(MainApplication.class.getName());

    public static Logger getLogger() {
        return LOGGER;
    }

    private static final MainApplication INSTANCE = new MainApplication();

    public static MainApplication getInstance() {
        return INSTANCE;
    }

    public static MainApplication ae() {
        return getInstance();
    }

    /**
     * The host runs at a fuel station (system property host.stationMode).
     */
    public static boolean isStationMode() {
        return Boolean.getBoolean("host.stationMode");
    }

    public static boolean u() {
        return isStationMode();
    }

    public String formatDate(ParsedDate date) {
        return date.format("yyyy-MM-dd");
    }

    public String a(ParsedDate date) {
        return formatDate(date);
    }

    private static final MainConfig configuration = new MainConfig();
    private static final ApplicationType applicationType = ApplicationType.Pos;
    private static boolean adminMode = false;

    public static MainConfig getConfiguration() {
        return configuration;
    }

    public static ApplicationType getApplicationType() {
        return applicationType;
    }

    public static boolean isAdminMode() {
        return adminMode;
    }

    public static void setAdminMode(boolean adminMode) {
        MainApplication.adminMode = adminMode;
    }

    private static final java.util.Map<String, String> DATABASE_SETTINGS = new java.util.LinkedHashMap<>();

    /**
     * The host's settings of the point-of-sale database connection, as the host configured them.
     */
    public static java.util.Map<String, String> databaseSettings() {
        return DATABASE_SETTINGS;
    }

    // ThreadedPosService: the running application's settings and its operators.
    private final MainConfig settings = new MainConfig();
    private final Operators operators = new Operators();

    public MainConfig getSettings() {
        return settings;
    }

    public Operators getOperators() {
        return operators;
    }
}
