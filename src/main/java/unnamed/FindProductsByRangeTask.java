package unnamed;

/**
 * Finds the products with codes in a range.
 */
class FindProductsByRangeTask extends ProductLookupTask {
    final String startCode;
    final String endCode;
    final boolean appendMode;
    ConfigSection[] a = null;

    FindProductsByRangeTask(ThreadedProductService owner, String startCode, String endCode, boolean appendMode, ProductListener latch) {
        super(owner, latch);
        this.startCode = startCode;
        this.endCode = endCode;
        this.appendMode = appendMode;
    }

    /**
     * A range with no product is the lookup's failure, in b, where the caller words it.
     */
    @Override
    void notFound(ProductNotFoundException e) {
        b = new AsyncTaskException(e.getMessage(), e);
    }

    @Override
    void execute() throws Exception {
        a = owner.database.findProductsByCodeRange(startCode, endCode, appendMode);
    }
}
