package unnamed;

/**
 * The point-of-sale context. Its static side gives the data layer's one logger and a new latch,
 * the same as AppContext's.
 */
public class PosContext {

    public static CompletionLatch newLatch() {
        return AppContext.newLatch();
    }

    public static Logger getLogger() {
        return AppContext.getLogger();
    }
}
