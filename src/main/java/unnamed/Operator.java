package unnamed;

/**
 * A cashier (operator), as stored: code and name.
 */
public class Operator extends ProductRecord {

    public Operator(ProductRecord record) {
        super(record.getFields());
    }

    String getName() {
        return getString("Name");
    }
}
