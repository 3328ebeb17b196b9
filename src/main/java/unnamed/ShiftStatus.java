package unnamed;

/**
 * The state of a cash register's latest shift: its cashier, start, end, and whether it is open.
 */
public class ShiftStatus extends ProductRecord {

    public ShiftStatus(ProductRecord record) {
        super(record.getFields());
    }
}
