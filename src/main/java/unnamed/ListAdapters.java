/*
 * Static helpers, each passing its arguments straight to one constructor and creating nothing
 * else.
 */
package unnamed;

import java.util.concurrent.ExecutorService;

/**
 * Turns the store's records into the cashier service's objects.
 */
class ListAdapters {

    /**
     * OperatorList takes the executor first and then the logger, the same order as this method.
     */
    static OperatorList createOperatorList(ExecutorService executor, Logger logger) {
        return new OperatorList(executor, logger);
    }

    static CashierListView toListView(OperatorList cashiers) {
        return new CashierListView(cashiers);
    }

    static Cashier toCashier(ProductRecord record) {
        return new Cashier(record);
    }

    static CashierSession toSession(ProductRecord shift) {
        return new CashierSession(shift);
    }
}
