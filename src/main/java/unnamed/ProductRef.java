package unnamed;

/**
 * A product as the terminal refers to it.
 */
public class ProductRef {

    private final ConfigSection id;

    public ProductRef(ConfigSection id) {
        this.id = id;
    }

    public ConfigSection getId() {
        return id;
    }

    public ConfigSection a() {
        return getId();
    }
}
