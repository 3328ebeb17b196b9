/*
 * Reads the products of the given ids and keeps only the first record in a.
 */
package unnamed;

/**
 * Reads the first of the products, or none.
 */
class ReadProductOrFailTask extends ProductTask {
    final ConfigSection[] ids;
    ProductRecord a = null;

    ReadProductOrFailTask(ThreadedProductService owner, ConfigSection[] ids, ProductListener latch) {
        super(owner, latch);
        this.ids = ids;
    }

    @Override
    void execute() throws Exception {
        ProductRecord[] found = owner.database.readProducts(ids);
        // An empty result gives null, not an exception, and every record after the first is
        // dropped.
        a = found.length > 0 ? found[0] : null;
    }
}
