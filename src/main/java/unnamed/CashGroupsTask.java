/*
 * A task that asks the backend for group records and wraps each one in a CashGroup, keeping the
 * backend's order.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Lists the groups of cash registers, only the active ones when asked.
 */
class CashGroupsTask extends RegisterTask<ArrayList<CashGroup>> {

    private final boolean activeOnly;

    CashGroupsTask(CashRegisterService owner, CompletionLatch latch, boolean activeOnly) {
        super(owner, latch);
        this.activeOnly = activeOnly;
    }

    @Override
    ArrayList<CashGroup> call(CashRegisterBackend service) throws AsyncTaskException {
        // A fresh list is built on each call, so an empty record list gives an empty result and
        // not a shared one.
        ArrayList<CashGroup> groups = new ArrayList<>();
        for (ProductRecord record : service.cashGroups(activeOnly)) {
            groups.add(new CashGroup(record));
        }
        return groups;
    }
}
