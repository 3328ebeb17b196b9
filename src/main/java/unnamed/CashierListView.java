/*
 * A read-only List that forwards get and size to the wrapped OperatorList, so it always shows that
 * list's current contents. AbstractList makes add and set throw.
 */
package unnamed;

import java.util.AbstractList;

/**
 * The cashiers kept in memory, read-only.
 */
class CashierListView extends AbstractList<Cashier> {

    private final OperatorList cashiers;

    CashierListView(OperatorList cashiers) {
        this.cashiers = cashiers;
    }

    @Override
    public Cashier get(int index) {
        return cashiers.get(index);
    }

    @Override
    public int size() {
        return cashiers.size();
    }
}
