package unnamed;

/**
 * Builds the info of the (first) product with the code.
 */
class ReadProductInfoByCodeTask extends ProductLookupTask {
    final String code;
    ProductInfo a = null;

    ReadProductInfoByCodeTask(ThreadedProductService owner, String code, ProductListener latch) {
        super(owner, latch);
        this.code = code;
    }

    @Override
    void execute() throws Exception {
        a = owner.buildProductInfo(owner.database.findProductsByCode(code)[0]);
    }
}
