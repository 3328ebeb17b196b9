package unnamed;

/**
 * A customer, with the number of the loyalty card the customer holds.
 */
public class Customer extends RecordHolder {

    public Customer(ProductRecord record) {
        super("CustomerId", record);
    }
}
