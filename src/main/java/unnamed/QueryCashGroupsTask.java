/*
 * Run on a worker thread, the task fills either cashGroups or failure. It counts the latch down in
 * finally, so a thread waiting on the latch is released after success and after a caught failure
 * alike.
 */
package unnamed;

import java.util.ArrayList;

/** Reads the cash groups, all or the active ones; a failure is kept as the wait's failure. */
class QueryCashGroupsTask implements Runnable {
    final ParameterManagerImpl owner;
    final CompletionLatch latch;
    final boolean onlyActive;
    ArrayList<CashGroup> cashGroups = null;
    ExecutionFailure failure = null;

    QueryCashGroupsTask(ParameterManagerImpl owner, CompletionLatch latch, boolean onlyActive) {
        this.owner = owner;
        this.latch = latch;
        this.onlyActive = onlyActive;
    }

    @Override
    public void run() {
        try {
            // The groups are gathered in a local list and published only when all are read, so a
            // failure midway leaves cashGroups null rather than partial.
            ArrayList<CashGroup> groups = new ArrayList<>();
            for (ProductRecord record : owner.database.fetchCashGroups(onlyActive)) {
                groups.add(new CashGroup(record));
            }
            cashGroups = groups;
        } catch (AsyncTaskException | RuntimeException e) {
            // Database and runtime failures are both wrapped the same way, with the original kept
            // as the cause.
            failure = new ExecutionFailure(e.getMessage(), e);
        } finally {
            latch.countDown();
        }
    }
}
