package unnamed;

import java.util.List;

/**
 * Keeps the data providers that work on one connection.
 */
public interface SyncHandler {

    List<PosDataProvider> getProviders();
}
