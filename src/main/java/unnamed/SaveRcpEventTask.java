/*
 * Saves one work time event on the executing thread and wraps the stored value in an RcpEvent. It
 * keeps any failure in error and always releases the latch in finally.
 */
package unnamed;

/**
 * Stores the start or end of an operator's work time.
 */
class SaveRcpEventTask implements Runnable {

    final CashierService owner;
    final ConfigSection operatorId;
    final boolean isStart;
    final CompletionLatch latch;
    RcpEvent result;
    AsyncTaskException error = null;

    SaveRcpEventTask(CashierService owner, ConfigSection operatorId, boolean isStart, CompletionLatch latch) {
        this.owner = owner;
        this.operatorId = operatorId;
        this.isStart = isStart;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            // Result is set only when the save returns; on failure it stays null and error is set
            // instead.
            result = new RcpEvent(owner.dataAccess.saveRcpEvent(operatorId, isStart));
        } catch (AsyncTaskException e) {
            error = e;
        } catch (RuntimeException e) {
            error = new AsyncTaskException(e.getMessage(), e);
        } finally {
            latch.done();
        }
    }
}
