package unnamed;

/**
 * The prices of the price cache, read by product.
 */
public class PriceView {

    private final PriceCache cache;

    public PriceView(PriceCache cache) {
        this.cache = cache;
    }

    public CaptionSource getPrice(ConfigSection product) {
        return cache.getPrice(product);
    }
}
