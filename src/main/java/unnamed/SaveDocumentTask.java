package unnamed;

/**
 * Saves a document with its items and gives back the stored record.
 */
class SaveDocumentTask implements Runnable {
    final ThreadedPosService owner;
    final ProductRecord document;
    final CompletionLatch latch;
    AsyncTaskException error = null;
    ProductRecord result = null;

    SaveDocumentTask(ThreadedPosService owner, ProductRecord document, CompletionLatch latch) {
        this.owner = owner;
        this.document = document;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            result = owner.store.saveDocument(document);
        } catch (RuntimeException e) {
            error = new AsyncTaskException(e.getMessage(), e);
        } finally {
            latch.countDown();
        }
    }
}
