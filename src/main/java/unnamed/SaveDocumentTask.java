package unnamed;

/**
 * Saves a document. A store failure is kept in error, a document the store refuses in failure.
 */
class SaveDocumentTask implements Runnable {
    final LocalStore local;
    final ProductRecord record;
    final ProductListener latch;
    ProductRecord result = null;
    DatabaseException error = null;
    InvalidProductException failure = null;

    SaveDocumentTask(LocalStore local, ProductRecord record, ProductListener latch) {
        this.local = local;
        this.record = record;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            result = local.saveDocument(record);
        } catch (DatabaseException e) {
            error = e;
        } catch (InvalidProductException e) {
            failure = e;
        } catch (RuntimeException e) {
            error = new DatabaseException(e.getMessage(), e);
        } finally {
            latch.done();
        }
    }
}
