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

    @Override
    void execute() throws Exception {
        a = owner.database.findProductsByCode(code);
    }
}
