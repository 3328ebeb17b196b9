package unnamed;

/**
 * Saves a document, in the local store or with its items in the services' store, and gives back
 * the stored record. A store failure is kept in error, a document the local store refuses in
 * failure.
 */
class SaveDocumentTask implements Runnable {
    final LocalStore local;
    final ThreadedPosService owner;
    final ProductRecord record;
    final ProductListener latch;
    ProductRecord result = null;
    AsyncTaskException error = null;
    InvalidProductException failure = null;

    SaveDocumentTask(LocalStore local, ProductRecord record, ProductListener latch) {
        this(local, null, record, latch);
    }

    SaveDocumentTask(ThreadedPosService owner, ProductRecord document, CompletionLatch latch) {
        this(null, owner, document, latch);
    }

    private SaveDocumentTask(LocalStore local, ThreadedPosService owner, ProductRecord record, ProductListener latch) {
        this.local = local;
        this.owner = owner;
        this.record = record;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            result = local != null ? local.saveDocument(record) : owner.store.saveDocument(record);
        } catch (DatabaseException e) {
            error = e;
        } catch (InvalidProductException e) {
            failure = e;
        } catch (RuntimeException e) {
            error = new AsyncTaskException(e.getMessage(), e);
        } finally {
            latch.done();
        }
    }
}
