package unnamed;

/**
 * Turns stored record ids into the references the terminal uses.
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
}
