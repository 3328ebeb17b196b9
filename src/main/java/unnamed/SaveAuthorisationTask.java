/*
 * Runs one authorisation save on whatever thread executes it and keeps any failure in error. It
 * signals the latch once it finishes, so a waiting caller can then read the outcome.
 */
package unnamed;

/**
 * Writes an authorised operation to the authorisation log.
 */
class SaveAuthorisationTask implements Runnable {

    final CashierService owner;
    final AuthorisationOperation operation;
    final ConfigSection posId;
    String data;
    final CompletionLatch latch;
    AsyncTaskException error = null;

    SaveAuthorisationTask(CashierService owner, AuthorisationOperation operation, ConfigSection posId, String data, CompletionLatch latch) {
        this.owner = owner;
        this.operation = operation;
        this.posId = posId;
        this.data = data;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            owner.dataAccess.saveAuthorisation(operation, posId, data);
        } catch (AsyncTaskException e) {
            error = e;
        } catch (RuntimeException e) {
            // Unchecked failures are wrapped with their message and cause, so the caller sees a
            // single exception type.
            error = new AsyncTaskException(e.getMessage(), e);
        } finally {
            latch.done();
        }
    }
}
