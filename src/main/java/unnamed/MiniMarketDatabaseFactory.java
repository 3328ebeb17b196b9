package unnamed;

/**
 * Opens the store of the configured database.
 */
public class MiniMarketDatabaseFactory implements DatabaseFactory {

    @Override
    public ConfigDatabase createStore(DatabaseConfiguration configuration) {
        openPools();
        return new MemoryConfigDatabase(configuration.getDatabaseName());
    }

    /**
     * The host's connection pools that MiniMarketDatabase opens its local store with, opened
     * once.
     */
    private static synchronized void openPools() {
        if (MiniMarketDatabase.connectionFactory == null) {
            MiniMarketDatabase.readPool = new ConnectionPool();
            MiniMarketDatabase.writePool = new ConnectionPool();
            MiniMarketDatabase.connectionFactory = new ConnectionPool();
        }
    }
}
