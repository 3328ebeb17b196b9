package unnamed;

/**
 * A cash movement read by its key alone.
 */
class CashMovementDetail extends CashMovementEntry {

    CashMovementDetail(ProductRecord values) {
        super(values, null);
    }
}
