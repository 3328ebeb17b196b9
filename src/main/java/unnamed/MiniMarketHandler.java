package unnamed;

/**
 * Keeps the mini-market source's catalogue in step with its store.
 */
public class MiniMarketHandler {

    private final MiniMarketDatabase source;

    public MiniMarketHandler(MiniMarketDatabase source) {
        this.source = source;
    }

    public void refresh() {
        source.catalog.load();
        AppContext.getLogger().fine("Catalogue of " + source.getDatabaseName() + " loaded");
    }
}
