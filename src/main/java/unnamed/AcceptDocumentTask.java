/*
 * Runs the local store's document acceptance as a store task: work() puts the accepted record in
 * result, or keeps the store's refusal in failure, leaving result null, for the caller to read
 * afterwards.
 */
package unnamed;

/**
 * Accepts a document; one the store refuses is kept in failure.
 */
class AcceptDocumentTask extends StoreTask<LocalStore> {
    final ProductRecord document;
    ProductRecord result = null;
    InvalidProductException failure = null;

    AcceptDocumentTask(LocalStore owner, ProductRecord document, ProductListener latch) {
        super(owner, latch);
        this.document = document;
    }

    @Override
    void work() throws DatabaseException {
        try {
            result = owner.acceptDocument(document);
        } catch (InvalidProductException e) {
            failure = e;
        }
    }
}
