package unnamed;

/**
 * The application's settings, given at its start as system properties; one not given is off.
 */
public class AppSettings {

    private static final AppSettings INSTANCE = new AppSettings();

    public static AppSettings getInstance() {
        return INSTANCE;
    }

    public boolean isSupportProductSerialNumbers() {
        return Boolean.getBoolean("supportProductSerialNumbers");
    }
}
