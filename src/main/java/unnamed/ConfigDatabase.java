package unnamed;

import java.util.Map;

/**
 * The services' store, opened by the DatabaseFactory. The one-letter members are the short
 * names some callers use for the readable ones.
 */
public interface ConfigDatabase {

    void setSchemaInfo(String schemaInfo);

    Map<String, String> getSettings();

    boolean isConnected();

    default boolean K() {
        return isConnected();
    }
}
