/*
 * Stand-in for the host POS application's main class: the members of it that this project
 * calls, and nothing of the host program itself.
 */
package pl.com.insoft.pcpos7.application.main;

public class MainApplication {

    private static final java.util.Map<String, String> DATABASE_SETTINGS = new java.util.LinkedHashMap<>();

    /**
     * The host's settings of the point-of-sale database connection, as the host configured them.
     */
    public static java.util.Map<String, String> databaseSettings() {
        return DATABASE_SETTINGS;
    }
}
