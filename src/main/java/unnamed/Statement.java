package unnamed;

/**
 * A statement stored as a document of its own.
 */
class Statement {
    private final ProductRecord record;

    Statement(ProductRecord record) {
        this.record = record;
    }

    ProductRecord value() {
        return record;
    }
}
