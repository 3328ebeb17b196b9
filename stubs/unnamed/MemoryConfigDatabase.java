/*
 * Stand-in for the host's database layer: the services' store (ConfigDatabase) in memory, over
 * the tables of one named database (MemoryTable).
 */
package unnamed;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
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

    // Parameters of a module ("parameters") or of a configuration ("config_parameters"), one row
    // each: owner, group, name and value, under the field names the callers read.

    private List<ProductRecord> parameters(String table, String owner, Object ownerId, String group, String name,
            boolean prefix) {
        return table(table, "ParameterId").find(row -> String.valueOf(ownerId).equals(row.getString(owner))
                && group.equals(row.getString("group"))
                && (prefix ? row.getString("name").startsWith(name) : name.equals(row.getString("name"))));
    }

    private String readParameter(String table, String owner, Object ownerId, String group, String name) {
        List<ProductRecord> rows = parameters(table, owner, ownerId, group, name, false);
        return rows.isEmpty() ? null : rows.get(0).getString("value");
    }

    private void writeParameter(String table, String owner, Object ownerId, String group, String name, String value) {
        List<ProductRecord> rows = parameters(table, owner, ownerId, group, name, false);
        ProductRecord row = rows.isEmpty()
                ? new RecordValues().put(owner, String.valueOf(ownerId)).put("group", group).put("name", name)
                : rows.get(0);
        row.getFields().put("value", value);
        table(table, "ParameterId").save(row);
    }

    private void deleteParameters(String table, String owner, Object ownerId, String group, String name,
            boolean prefix) {
        parameters(table, owner, ownerId, group, name, prefix)
                .forEach(row -> table(table, "ParameterId").delete(row.getInt("ParameterId")));
    }

    @Override
    public String fetchParameterFrom(String module, String group, String name) {
        return readParameter("parameters", "module", module, group, name);
    }

    @Override
    public void storeParameterFrom(String module, String group, String name, String value) {
        writeParameter("parameters", "module", module, group, name, value);
    }

    @Override
    public void deleteParameter(String module, String group, String name) {
        deleteParameters("parameters", "module", module, group, name, false);
    }

    @Override
    public void deleteParameters(String module, String group, String name) {
        deleteParameters("parameters", "module", module, group, name, true);
    }

    @Override
    public RecordCursor queryParameters(String module, String[] groups) {
        List<String> wanted = Arrays.asList(groups);
        return new RecordCursor(table("parameters", "ParameterId")
                .find(row -> module.equals(row.getString("module")) && wanted.contains(row.getString("group"))));
    }

    @Override
    public String fetchConfigValue(ConfigSection section, String group, String name) {
        return readParameter("config_parameters", "section", section, group, name);
    }

    @Override
    public void storeConfigValue(ConfigSection section, String group, String name, String value) {
        writeParameter("config_parameters", "section", section, group, name, value);
    }

    @Override
    public void deleteConfigValue(ConfigSection section, String group, String name) {
        deleteParameters("config_parameters", "section", section, group, name, false);
    }

    @Override
    public void deleteConfigValues(ConfigSection section, String group, String name) {
        deleteParameters("config_parameters", "section", section, group, name, true);
    }

    private List<ProductRecord> configValues(String key, String type) {
        return table("config_values", "ConfigValueId")
                .find(row -> key.equals(row.getString("Key")) && type.equals(row.getString("Type")));
    }

    @Override
    public String fetchConfigValue(String key, String type) {
        List<ProductRecord> rows = configValues(key, type);
        return rows.isEmpty() ? null : rows.get(0).getString("Value");
    }

    @Override
    public void storeConfigValue(String key, String type, String value, boolean simulate) {
        if (!simulate) {
            List<ProductRecord> rows = configValues(key, type);
            ProductRecord row = rows.isEmpty() ? new RecordValues().put("Key", key).put("Type", type) : rows.get(0);
            row.getFields().put("Value", value);
            table("config_values", "ConfigValueId").save(row);
        }
    }

    @Override
    public void deleteConfigValue(String key, String type) {
        configValues(key, type).forEach(row -> table("config_values", "ConfigValueId").delete(row.getInt("ConfigValueId")));
    }

    @Override
    public RecordCursor fetchWorkstations(boolean onlyActive, WorkstationFilter... filters) {
        return new RecordCursor(table("workstations", "WorkstationId").find(row -> (!onlyActive || Boolean.TRUE.equals(
                row.getValue("Active"))) && Arrays.stream(filters).allMatch(filter -> filter.matches(row))));
    }

    @Override
    public boolean hasWorkstationConfig(String workstationName) {
        ProductRecord workstation = table("workstations", "WorkstationId").first("Name", workstationName);
        return workstation != null && workstation.has("ConfigId");
    }

    @Override
    public List<ProductRecord> fetchCashGroups(boolean onlyActive) {
        return table("cash_groups", "CashGroupId").find(row -> !onlyActive || Boolean.TRUE.equals(row.getValue("Active")));
    }

    @Override
    public void storeConfigRefreshRequest(String workstationName, ConfigRefreshRequest request) {
        ProductRecord row = new ProductRecord(request.getRecord().getFields());
        row.getFields().put("Workstation", workstationName);
        table("config_refresh_requests", "RequestId").save(row);
    }

    @Override
    public int nextPcLoyaltyRequestNumber() {
        return MemoryTable.increment(database, "PcLoyaltyRequest");
    }

    @Override
    public boolean checkConnection(CompletionLatch latch) {
        try {
            return isConnected();
        } finally {
            latch.countDown();
        }
    }
}
