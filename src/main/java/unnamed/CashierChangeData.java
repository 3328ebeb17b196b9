package unnamed;

/**
 * What a cashier change hands over: the cashier's open shift up to the change, with the count and amount of its documents.
 */
public class CashierChangeData extends ProductRecord {

    public CashierChangeData(ProductRecord record) {
        super(record.getFields());
    }
}
