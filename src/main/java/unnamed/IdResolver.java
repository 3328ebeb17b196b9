package unnamed;

/**
 * Turns stored record ids into the references the terminal uses, and a record's key into the
 * ids the host's devices take: the firm's, then the record's.
 */
public class IdResolver {

    private static final IdResolver INSTANCE = new IdResolver();

    public static IdResolver getInstance() {
        return INSTANCE;
    }

    public static IdResolver a() {
        return getInstance();
    }

    public ProductRef toRef(ConfigSection id) {
        return new ProductRef(id);
    }

    public ProductRef a(ConfigSection id) {
        return toRef(id);
    }

    int[] resolveIds(ConfigSection key) {
        return new int[] {AppContext.getInstance().getFirmId(), key.getId()};
    }
}
