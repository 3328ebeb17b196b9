/*
 * Stand-in for the host POS application's main class: the members of it that this project
 * calls, and nothing of the host program itself.
 */
package pl.com.insoft.pcpos7.application.main;

public class MainApplication {

    private static MainApplication instance = null;

    /**
     * The running host application, made on first use.
     */
    public static synchronized MainApplication getInstance() {
        if (instance == null) {
            instance = new MainApplication();
        }
        return instance;
    }
}
