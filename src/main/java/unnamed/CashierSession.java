package unnamed;

/**
 * A cashier's shift as the store keeps it.
 */
class CashierSession {

    private final ProductRecord shift;

    CashierSession(ProductRecord shift) {
        this.shift = shift;
    }

    ConfigSection getShiftId() {
        return shift.getSection("ShiftId");
    }

    Definition getCashier() {
        return new Definition(shift.getSection("CashierId"), shift.getString("CashierName"));
    }
}
