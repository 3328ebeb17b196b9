package unnamed;

/**
 * A document kept by a gateway, handed out instead of saving a new one.
 */
class DocumentCache {

    private final DocumentData document;

    DocumentCache(DocumentData document) {
        this.document = document;
    }

    DocumentData getDocument() {
        return document;
    }
}
