package unnamed;

/**
 * Cancels a stored document: the documents of a group in the local store, or one document in
 * the services' store. A store failure is kept in error.
 */
class CancelDocumentTask implements Runnable {
    final LocalStore local;
    final ThreadedPosService owner;
    final ConfigSection key;
    final ProductListener latch;
    DatabaseException error = null;

    CancelDocumentTask(LocalStore local, ConfigSection group, ProductListener latch) {
        this(local, null, group, latch);
    }

    CancelDocumentTask(ThreadedPosService owner, ConfigSection key, CompletionLatch latch) {
        this(null, owner, key, latch);
    }

    private CancelDocumentTask(LocalStore local, ThreadedPosService owner, ConfigSection key, ProductListener latch) {
        this.local = local;
        this.owner = owner;
        this.key = key;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            if (local != null) {
                local.cancelDocuments(key);
            } else {
                owner.store.cancelDocument(key);
            }
        } catch (DatabaseException e) {
            error = e;
        } catch (RuntimeException e) {
            error = new DatabaseException(e.getMessage(), e);
        } finally {
            latch.done();
        }
    }
}
