/*
 * Runnable that asks the owner's data access for one field of the operator, passing defaultName
 * along for an operator without one, and keeps the text in result. AsyncTaskException is kept as
 * thrown and other runtime failures are wrapped into one. The latch is released in finally, so a
 * waiting caller resumes on every path.
 */
package unnamed;

import pl.com.insoft.pos72db.OperatorField;

/**
 * Reads a field of an operator, or the default when it has none.
 */
class ReadOperatorNameTask implements Runnable {

    final CashierService owner;
    final ConfigSection operatorId;
    final OperatorField field;
    final String defaultName;
    final CompletionLatch latch;
    String result;
    AsyncTaskException error = null;

    ReadOperatorNameTask(CashierService owner, ConfigSection operatorId, CompletionLatch latch, OperatorField field, String defaultName) {
        this.owner = owner;
        this.operatorId = operatorId;
        this.latch = latch;
        this.field = field;
        this.defaultName = defaultName;
    }

    @Override
    public void run() {
        try {
            result = owner.dataAccess.readOperatorName(operatorId, field, defaultName);
        } catch (AsyncTaskException e) {
            error = e;
        } catch (RuntimeException e) {
            error = new AsyncTaskException(e.getMessage(), e);
        } finally {
            latch.done();
        }
    }
}
