package unnamed;

/**
 * The program's system settings, one instance. Hands out the titled latches that long store
 * work is waited on with.
 */
public class SystemConfig {

    private static SystemConfig instance = null;

    public static synchronized SystemConfig getInstance() {
        if (instance == null) {
            instance = new SystemConfig();
        }
        return instance;
    }

    public CompletionLatch createProgress(String title, int steps, boolean modal) {
        return AppContext.createTitledLatch(title);
    }
}
