package unnamed;

import java.util.List;

/**
 * Where a goods repository takes its products from.
 */
public interface GoodsSource {

    List<ProductRecord> getProducts();
}
