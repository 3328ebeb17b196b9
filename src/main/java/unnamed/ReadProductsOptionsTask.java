/*
 * Passes ids, active and profile unchanged to the owner's database in one readProductsWithOptions
 * call. The returned list is kept in a, which stays null until execute returns.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Reads products, active ones only and with their parameters when asked.
 */
class ReadProductsOptionsTask extends ProductLookupTask {
    final ConfigSection[] ids;
    final boolean active;
    final boolean profile;
    ArrayList<ProductRecord> a = null;

    ReadProductsOptionsTask(ThreadedProductService owner, ConfigSection[] ids, ProductListener latch, boolean active, boolean profile) {
        super(owner, latch);
        this.ids = ids;
        this.active = active;
        this.profile = profile;
    }

    @Override
    void execute() throws Exception {
        a = owner.database.readProductsWithOptions(ids, active, profile);
    }
}
