package unnamed;

/**
 * A view of the products, attached to the product service: the category it shows, or all
 * products when it has none.
 */
public class ProductView {

    private final ConfigSection category;

    public ProductView(ConfigSection category) {
        this.category = category;
    }

    public ConfigSection getCategory() {
        return category;
    }

    public ConfigSection b() {
        return getCategory();
    }
}
