package unnamed;

/**
 * A cashier's key as its record holds it: there is none until the cashier is stored.
 */
class CashierKey {

    private final ProductRecord data;

    CashierKey(ProductRecord data) {
        this.data = data;
    }

    ConfigSection toSection() throws InvalidProductException {
        if (!data.has("OperatorId")) {
            throw new InvalidProductException("Kasjer nie jest zapisany");
        }
        return data.getSection("OperatorId");
    }

    int compareTo(ConfigSection other) throws InvalidProductException {
        return toSection().compareTo(other);
    }
}
