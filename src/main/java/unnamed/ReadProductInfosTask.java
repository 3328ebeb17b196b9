package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the names and barcodes of several products; unknown ids are skipped.
 */
class ReadProductInfosTask extends ProductTask {
    final List<ConfigSection> productIds;
    List<ProductInfo> a = new ArrayList<>();

    ReadProductInfosTask(ThreadedProductService owner, List<ConfigSection> productIds, ProductListener latch) {
        super(owner, latch);
        this.productIds = productIds;
    }

    @Override
    void execute() throws Exception {
        a = owner.readProductNames(productIds);
    }
}
