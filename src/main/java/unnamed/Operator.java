package unnamed;

/**
 * An operator (cashier) of the host application: its stored data.
 */
public class Operator {
    private final ProductRecord record;

    public Operator(ProductRecord record) {
        this.record = record;
    }

    String getName() {
        return record.getString("Name");
    }
}
