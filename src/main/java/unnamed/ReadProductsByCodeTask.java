package unnamed;

/**
 * Finds the products with the code.
 */
class ReadProductsByCodeTask extends ProductLookupTask {
    final String code;
    ConfigSection[] a = null;

    ReadProductsByCodeTask(ThreadedProductService owner, String code, ProductListener latch) {
        super(owner, latch);
        this.code = code;
    }

    /**
     * A code with no product is the lookup's failure, in b, where the caller words it.
     */
    @Override
    void notFound(ProductNotFoundException e) {
        b = new AsyncTaskException(e.getMessage(), e);
    }

    @Override
    void execute() throws Exception {
        a = owner.database.findProductsByCode(code);
    }
}
