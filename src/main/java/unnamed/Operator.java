package unnamed;

/**
 * A cashier, as stored: code and name.
 */
public class Operator extends ProductRecord {

    public Operator(ProductRecord record) {
        super(record.getFields());
    }
}
