package unnamed;

/**
 * A cash register (workstation), as stored.
 */
public class CashRegister {

    private final ProductRecord record;

    public CashRegister(ProductRecord record) {
        this.record = record;
    }

    public ProductRecord getRecord() {
        return record;
    }
}
