package unnamed;

/**
 * A cash movement of a known kind (pay-in or pay-out).
 */
class CashMovement extends CashMovementEntry {
    private final DocumentType type;

    CashMovement(DocumentType type, ProductRecord values, Operator operator) {
        super(values, operator);
        this.type = type;
    }

    DocumentType getType() {
        return type;
    }
}
