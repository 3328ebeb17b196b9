package unnamed;

/**
 * A request that a workstation reload its configuration, with the fields saved for it.
 */
public class ConfigRefreshRequest {

    private final ProductRecord record;

    public ConfigRefreshRequest(ProductRecord record) {
        this.record = record;
    }

    public ProductRecord getRecord() {
        return record;
    }
}
