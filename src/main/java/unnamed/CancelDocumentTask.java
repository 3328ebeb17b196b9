package unnamed;

/**
 * Marks a stored document cancelled.
 */
class CancelDocumentTask implements Runnable {
    final ThreadedPosService owner;
    final ConfigSection key;
    final CompletionLatch latch;
    DatabaseException error = null;

    CancelDocumentTask(ThreadedPosService owner, ConfigSection key, CompletionLatch latch) {
        this.owner = owner;
        this.key = key;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            owner.store.cancelDocument(key);
        } catch (DatabaseException e) {
            error = e;
        } catch (RuntimeException e) {
            error = new DatabaseException(e.getMessage(), e);
        } finally {
            latch.countDown();
        }
    }
}
