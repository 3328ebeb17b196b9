package unnamed;

import java.util.List;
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

    // Parameters, stored by module (the empty one too) or by configuration, config values,
    // workstations, cash groups and their requests (ParameterManagerImpl). A parameter that is
    // not stored reads as null; deleting "parameters" takes every name that begins with the one
    // given.

    String fetchParameterFrom(String module, String group, String name) throws AsyncTaskException;

    default String fetchParameterValue(String module, String group, String name) throws AsyncTaskException {
        return fetchParameterFrom(module, group, name);
    }

    default String fetchParameter(String group, String name) throws AsyncTaskException {
        return fetchParameterFrom("", group, name);
    }

    void storeParameterFrom(String module, String group, String name, String value) throws AsyncTaskException;

    void deleteParameter(String module, String group, String name) throws AsyncTaskException;

    void deleteParameters(String module, String group, String name) throws AsyncTaskException;

    RecordCursor queryParameters(String module, String[] groups) throws AsyncTaskException;

    String fetchConfigValue(ConfigSection section, String group, String name) throws AsyncTaskException;

    void storeConfigValue(ConfigSection section, String group, String name, String value) throws AsyncTaskException;

    void deleteConfigValue(ConfigSection section, String group, String name) throws AsyncTaskException;

    void deleteConfigValues(ConfigSection section, String group, String name) throws AsyncTaskException;

    String fetchConfigValue(String key, String type) throws AsyncTaskException;

    /**
     * Saves the value; a simulated save stores nothing.
     */
    void storeConfigValue(String key, String type, String value, boolean simulate) throws AsyncTaskException;

    void deleteConfigValue(String key, String type) throws AsyncTaskException;

    RecordCursor fetchWorkstations(boolean onlyActive, WorkstationFilter... filters);

    boolean hasWorkstationConfig(String workstationName) throws AsyncTaskException;

    List<ProductRecord> fetchCashGroups(boolean onlyActive) throws AsyncTaskException;

    void storeConfigRefreshRequest(String workstationName, ConfigRefreshRequest request) throws AsyncTaskException;

    int nextPcLoyaltyRequestNumber() throws AsyncTaskException;

    /**
     * Whether the store answers; the latch is released when the check is done.
     */
    boolean checkConnection(CompletionLatch latch) throws AsyncTaskException, ParameterAccessException;
}
