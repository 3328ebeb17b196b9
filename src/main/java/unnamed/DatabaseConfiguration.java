package unnamed;

/**
 * Which database the data layer opens, and for which firm.
 */
public class DatabaseConfiguration {

    private final String databaseName;
    private final int firmId;

    public DatabaseConfiguration(String databaseName, int firmId) {
        this.databaseName = databaseName;
        this.firmId = firmId;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public int getFirmId() {
        return firmId;
    }
}
