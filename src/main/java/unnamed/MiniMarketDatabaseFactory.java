package unnamed;

/**
 * Opens the store of the configured database.
 */
public class MiniMarketDatabaseFactory implements DatabaseFactory {

    @Override
    public ConfigDatabase createStore(DatabaseConfiguration configuration) {
        return new MemoryConfigDatabase(configuration.getDatabaseName());
    }
}
