/*
 * Predicate over documents that matches when the document's CustomerId section equals the customer
 * given at construction.
 */
package unnamed;

/**
 * Keeps the documents of one customer.
 */
public class CustomerFilter {

    private final ConfigSection customer;

    public CustomerFilter(ConfigSection customer) {
        this.customer = customer;
    }

    public boolean matches(ProductRecord document) {
        return customer.equals(document.getSection("CustomerId"));
    }
}
