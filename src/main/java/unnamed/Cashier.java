package unnamed;

/**
 * A cashier: the record of the cashiers' table, with its key once it is stored.
 */
class Cashier {

    ProductRecord data;

    Cashier(ProductRecord data) {
        this.data = data;
    }

    CashierKey getId() {
        return new CashierKey(data);
    }

    /**
     * The record to store. A cashier needs a code and a name.
     */
    ProductRecord getData() throws InvalidProductException {
        if (!data.has("Code") || !data.has("Name")) {
            throw new InvalidProductException("Kasjer musi mieć kod i nazwę");
        }
        return data;
    }

    void updateData(ProductRecord data) {
        this.data = data;
    }

    String getCardCode() throws CashierAccessException {
        if (!data.has("CardCode")) {
            throw new CashierAccessException("Kasjer nie ma karty");
        }
        return data.getString("CardCode");
    }

    /**
     * A copy with its own record, or sharing this one's.
     */
    Cashier copy(boolean ownRecord) {
        return new Cashier(ownRecord ? new ProductRecord(data.getFields()) : data);
    }
}
