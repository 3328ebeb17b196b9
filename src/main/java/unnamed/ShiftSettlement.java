package unnamed;

/**
 * A cashier's shift settlement: the shift, the cashier, the date and the amounts.
 */
public class ShiftSettlement extends ProductRecord {

    public ShiftSettlement(ProductRecord record) {
        super(record.getFields());
    }
}
