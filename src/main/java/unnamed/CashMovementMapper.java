package unnamed;

/**
 * Builds a cash movement of a known kind from its record.
 */
final class CashMovementMapper {

    private CashMovementMapper() {
    }

    static CashMovement map(DocumentType type, ProductRecord values, Operator operator) {
        return new CashMovement(type, values, operator);
    }
}
