/*
 * Queries customers by scanning every record from ConfigDatabase.readCustomers through the private
 * select, which wraps each record the predicate accepts as a Customer in store order. The public
 * lookups differ only in their predicate: an exact tax or card number match, an exact CustomerId,
 * or a case-insensitive substring across chosen fields. Every call rereads the whole customer
 * list, and nothing is cached.
 */
package unnamed;

import java.util.function.Predicate;

/**
 * The customers of the services' store, found by tax number, card number or name.
 */
public class CustomerStore {

    private final ConfigDatabase store;

    public CustomerStore(ConfigDatabase store) {
        this.store = store;
    }

    public boolean exists(String uid) {
        // Uses the same exact match as get but only asks whether any record fits; a null uid
        // throws NullPointerException.
        return !select(c -> uid.equals(c.getString("Nip")) || uid.equals(c.getString("CardNumber"))).isEmpty();
    }

    /**
     * The customer whose tax number or card number is the key.
     */
    public Customer get(CustomerKey key) throws ParameterWriteException, CustomerException {
        CustomerList found = select(c -> key.getText().equals(c.getString("Nip")) || key.getText().equals(c.getString("CardNumber")));
        if (found.isEmpty()) {
            throw new CustomerException("No customer " + key.getText());
        }
        // When several customers share the number, the first in store order wins.
        return found.get(0);
    }

    public Customer getById(ConfigSection id) throws ParameterWriteException {
        CustomerList found = select(c -> id.equals(c.getSection("CustomerId")));
        // Unlike get, a missing id returns null instead of throwing.
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * The customers whose name, tax number or card number holds the text, in any case.
     */
    public Customer[] find(String text) throws ParameterWriteException {
        // Both sides are lower-cased, so find("ab") matches a customer named Abbey.
        return select(c -> holds(c, text, "Name", "Nip", "CardNumber")).toArray(new Customer[0]);
    }

    public Customer[] findByName(String text) throws ParameterWriteException {
        return select(c -> holds(c, text, "Name")).toArray(new Customer[0]);
    }

    public Customer findOne(String text) throws ParameterWriteException {
        Customer[] found = find(text);
        return found.length == 0 ? null : found[0];
    }

    public CustomerList getAll() {
        return select(c -> true);
    }

    private static boolean holds(ProductRecord customer, String text, String... fields) {
        for (String field : fields) {
            String value = customer.getString(field);
            // Null field values are skipped, but text itself must not be null.
            if (value != null && value.toLowerCase().contains(text.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    private CustomerList select(Predicate<ProductRecord> filter) {
        CustomerList customers = new CustomerList();
        // Each lookup costs a full scan of readCustomers.
        for (ProductRecord record : store.readCustomers()) {
            if (filter.test(record)) {
                customers.add(new Customer(record));
            }
        }
        return customers;
    }
}
