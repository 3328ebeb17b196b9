package unnamed;

/**
 * The program's system settings, given at its start as system properties (one not given is off),
 * and the titled latches that long store work is waited on with.
 */
public class SystemConfig {

    private static final SystemConfig INSTANCE = new SystemConfig();

    public static SystemConfig getInstance() {
        return INSTANCE;
    }

    public boolean isPriceFifoInThePriceStore() {
        return Boolean.getBoolean("IsPriceFifoInThePriceStore");
    }

    public CompletionLatch createProgress(String title, int steps, boolean modal) {
        return AppContext.createTitledLatch(title);
    }
}
