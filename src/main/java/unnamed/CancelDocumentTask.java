package unnamed;

/**
 * Cancels the documents of a group. A store failure is kept in error.
 */
class CancelDocumentTask implements Runnable {
    final LocalStore local;
    final ConfigSection group;
    final ProductListener latch;
    DatabaseException error = null;

    CancelDocumentTask(LocalStore local, ConfigSection group, ProductListener latch) {
        this.local = local;
        this.group = group;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            local.cancelDocuments(group);
        } catch (DatabaseException e) {
            error = e;
        } catch (RuntimeException e) {
            error = new DatabaseException(e.getMessage(), e);
        } finally {
            latch.done();
        }
    }
}
