/*
 * Reads the register's assignment records through the cash register service and appends one
 * AssortmentAssignment per record to the list the caller passed in, so the caller reads the
 * results from that list.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Loads the assortments assigned to a cash register into the caller's list.
 */
class AssortmentLoadTask extends AssortmentTask {

    private final ConfigSection section;
    private final ArrayList<AssortmentAssignment> assignments;
    private final CompletionLatch latch;

    AssortmentLoadTask(CashRegisterService owner, ConfigSection section, ArrayList<AssortmentAssignment> assignments, CompletionLatch latch) {
        super(owner);
        this.section = section;
        this.assignments = assignments;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            for (ProductRecord record : owner.service.assignments(section)) {
                assignments.add(new AssortmentAssignment(record.getSection("CashRegisterId"), record.getSection("AssortmentId")));
            }
        } catch (AsyncTaskException | RuntimeException e) {
            // Every failure, runtime ones included, is wrapped and kept in error for
            // AssortmentTaskRunner.rethrow; records added before the failure stay in the list.
            error = new CashRegisterException(e.getMessage(), e);
        } finally {
            // Counted down on success and on failure alike, so the latch is never left waiting on
            // this task.
            latch.countDown();
        }
    }
}
