/*
 * Stand-in for the host POS application's main class: the members of it that this project
 * calls, and nothing of the host program itself.
 */
package pl.com.insoft.pcpos7.application.main;

public class MainApplication {

    // ThreadedPosService: the running application, its settings and its operators.
    private static final MainApplication INSTANCE = new MainApplication();
    private final MainConfig settings = new MainConfig();
    private final Operators operators = new Operators();

    public static MainApplication getInstance() {
        return INSTANCE;
    }

    public MainConfig getSettings() {
        return settings;
    }

    public Operators getOperators() {
        return operators;
    }
}
