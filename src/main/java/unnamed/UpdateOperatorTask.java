/*
 * Writes one operator field, with its until-date, through the owner's data access when run; the
 * caller waits on the latch and then checks failure.
 */
package unnamed;

import pl.com.insoft.pos72db.OperatorField;

/**
 * Sets a field of an operator, with the date it holds until.
 */
class UpdateOperatorTask implements Runnable {

    final CashierService owner;
    final ConfigSection operatorId;
    final OperatorField field;
    final String value;
    final String untilDate;
    final CompletionLatch latch;
    /**
     * Set when the update threw; runtime exceptions are wrapped in AsyncTaskException.
     */
    AsyncTaskException failure = null;

    UpdateOperatorTask(CashierService owner, CompletionLatch latch, ConfigSection operatorId, OperatorField field, String value, String untilDate) {
        this.owner = owner;
        this.latch = latch;
        this.operatorId = operatorId;
        this.field = field;
        this.value = value;
        this.untilDate = untilDate;
    }

    @Override
    public void run() {
        try {
            owner.dataAccess.updateOperator(operatorId, field, value, untilDate);
        } catch (AsyncTaskException e) {
            failure = e;
        } catch (RuntimeException e) {
            failure = new AsyncTaskException(e.getMessage(), e);
        } finally {
            // Released in finally, so the waiting caller wakes whatever the outcome.
            latch.done();
        }
    }
}
