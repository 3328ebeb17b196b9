package unnamed;

/**
 * A cash pay-in or pay-out as stored, with the operator who made it.
 */
class CashMovementEntry {
    private final ProductRecord values;
    private Operator operator;

    CashMovementEntry(ProductRecord values, Operator operator) {
        this.values = values;
        this.operator = operator;
    }

    ProductRecord getValues() {
        return values;
    }

    Operator getOperator() {
        return operator;
    }

    void setOperator(Operator operator) {
        this.operator = operator;
    }
}
