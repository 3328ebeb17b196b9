package unnamed;

/**
 * A group of cash registers, as stored.
 */
public class CashGroup {

    private final ProductRecord record;

    public CashGroup(ProductRecord record) {
        this.record = record;
    }

    public ProductRecord getRecord() {
        return record;
    }
}
