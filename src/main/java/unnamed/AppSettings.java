package unnamed;

/**
 * The program's own switches, given as system properties (-Dunnamed.name=true).
 */
public class AppSettings {

    private static final AppSettings INSTANCE = new AppSettings();

    public static AppSettings getInstance() {
        return INSTANCE;
    }

    public static AppSettings c() {
        return getInstance();
    }

    public static AppSettings d() {
        return getInstance();
    }

    /**
     * Products are saved without their fleet code flag.
     */
    public boolean isFleetCodeSkipped() {
        return Boolean.getBoolean("unnamed.skipFleetCode");
    }

    public boolean aL() {
        return isFleetCodeSkipped();
    }

    /**
     * A product not found is told to the customer in one plain sentence, without its code.
     */
    public boolean isPlainNotFoundMessage() {
        return Boolean.getBoolean("unnamed.plainNotFoundMessage");
    }

    public boolean eN() {
        return isPlainNotFoundMessage();
    }

    public boolean isSupportProductSerialNumbers() {
        return Boolean.getBoolean("unnamed.supportProductSerialNumbers");
    }

    public CompletionLatch createProgress(String title, int steps, boolean modal, boolean cancellable,
            boolean indeterminate, boolean visible) {
        return AppContext.createTitledLatch(title);
    }
}
