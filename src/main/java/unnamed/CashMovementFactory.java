package unnamed;

/**
 * Builds a cash movement from its record.
 */
final class CashMovementFactory {

    private CashMovementFactory() {
    }

    static CashMovementDetail create(ProductRecord values) {
        return new CashMovementDetail(values);
    }
}
