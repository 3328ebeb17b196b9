package unnamed;

import java.util.ArrayList;

/**
 * Customers in the order the store gave them.
 */
public class CustomerList extends ArrayList<Customer> {
}
