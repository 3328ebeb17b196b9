package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the infos of several products; on a failure those built so far stay.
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
        for (ConfigSection productId : productIds) {
            a.add(owner.buildProductInfo(productId));
        }
    }
}
