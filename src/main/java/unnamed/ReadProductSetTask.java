/*
 * Reads the set value of productId from the owner's database as a string into a, which stays null
 * until execute returns.
 */
package unnamed;

/**
 * Reads the set a product stands for.
 */
class ReadProductSetTask extends ProductTask {
    final ConfigSection productId;
    String a = null;

    ReadProductSetTask(ThreadedProductService owner, ConfigSection productId, ProductListener latch) {
        super(owner, latch);
        this.productId = productId;
    }

    @Override
    void execute() throws Exception {
        a = owner.database.readProductSet(productId);
    }
}
