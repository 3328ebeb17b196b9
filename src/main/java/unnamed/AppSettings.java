package unnamed;

/**
 * The application's settings, one instance. Hands out the titled latches that long work is
 * waited on with.
 */
public class AppSettings {

    private static AppSettings instance = null;

    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    public CompletionLatch createProgress(String title, int steps, boolean modal, boolean cancellable,
            boolean indeterminate, boolean visible) {
        return AppContext.createTitledLatch(title);
    }
}
