package unnamed;

import java.util.List;

/**
 * Where a price list takes its products from.
 */
public interface PriceListSource {

    List<ProductRecord> getProducts();
}
