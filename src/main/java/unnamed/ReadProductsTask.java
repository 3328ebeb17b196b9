package unnamed;

/**
 * Reads the products the store holds of the ids.
 */
class ReadProductsTask extends ProductTask {
    final ConfigSection[] ids;
    ProductRecord[] a = null;

    ReadProductsTask(ThreadedProductService owner, ConfigSection[] ids, ProductListener latch) {
        super(owner, latch);
        this.ids = ids;
    }

    @Override
    void execute() throws Exception {
        a = owner.database.readProducts(ids);
    }
}
