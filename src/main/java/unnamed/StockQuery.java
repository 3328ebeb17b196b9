/*
 * Pairs a product key with a quantity; both fields are final and set once at construction.
 */
package unnamed;

/**
 * A quantity of a product.
 */
public class StockQuery {

    private final ConfigSection productId;
    /**
     * The quantity asked for, given as a CaptionSource.
     */
    private final CaptionSource quantity;

    public StockQuery(ConfigSection productId, CaptionSource quantity) {
        this.productId = productId;
        this.quantity = quantity;
    }

    public ConfigSection getProductId() {
        return productId;
    }

    public CaptionSource getQuantity() {
        return quantity;
    }
}
