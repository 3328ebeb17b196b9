package unnamed;

/**
 * Told by the local store after its catalogue tables change; has the source's handler reload
 * the catalogue.
 */
public class DatabaseListener {

    private final MiniMarketDatabase source;

    public DatabaseListener(MiniMarketDatabase source) {
        this.source = source;
    }

    public void changed() {
        source.handler.refresh();
    }
}
