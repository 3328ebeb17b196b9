package unnamed;

/**
 * Called back by the local store when it is registered and after its products change; queues a
 * reload of the source's prices from the catalogue.
 */
public class DatabaseCallback {

    private final MiniMarketDatabase source;

    public DatabaseCallback(MiniMarketDatabase source) {
        this.source = source;
    }

    public void changed() {
        source.priceCache.load(source.catalog.getProducts());
    }
}
