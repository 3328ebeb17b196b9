package unnamed;

/**
 * Opens the store that the data layer runs on.
 */
public interface DatabaseFactory {

    ConfigDatabase createStore(DatabaseConfiguration configuration) throws ParameterWriteException;
}
