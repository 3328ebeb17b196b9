package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The sync handler of one connection: the providers registered on it.
 */
public class DefaultSyncHandler implements SyncHandler {

    private final List<PosDataProvider> providers = new CopyOnWriteArrayList<>();

    /**
     * The handler of this connection; the connection is the one the registered providers share.
     */
    public DefaultSyncHandler(PosConnection connection) {
    }

    public void register(PosDataProvider provider) {
        providers.add(provider);
    }

    @Override
    public List<PosDataProvider> getProviders() {
        return providers;
    }
}
