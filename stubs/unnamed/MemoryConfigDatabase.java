/*
 * Stand-in for the host's database layer: the services' store (ConfigDatabase) in memory, over
 * the tables of one named database (MemoryTable).
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public class MemoryConfigDatabase implements ConfigDatabase {

    final String database;
    private final Map<String, String> settings = new LinkedHashMap<>();

    public MemoryConfigDatabase(String database) {
        this.database = database;
    }

    MemoryTable table(String name, String keyField) {
        return MemoryTable.of(database, name, keyField);
    }

    @Override
    public void setSchemaInfo(String schemaInfo) {
        settings.put("SchemaInfo", schemaInfo);
    }

    @Override
    public Map<String, String> getSettings() {
        return settings;
    }

    @Override
    public boolean isConnected() {
        return true;
    }
}
