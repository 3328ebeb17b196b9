package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * Finds the products whose name or barcode holds a text, in the data layer's catalogue.
 */
class ProductSearch {

    private final Logger logger;

    ProductSearch(Logger logger) {
        this.logger = logger;
    }

    /**
     * At most howMuch products, each as a receipt line of one piece.
     */
    List<ReceiptItem> search(String text, int howMuch, String byWho) throws Exception {
        logger.log(Level.INFO, "Wyszukiwanie towarów \"" + text + "\" (" + byWho + ")");
        ConfigSection[] ids = ((MiniMarketDataSource) AppContext.getInstance()).findIds(text);
        ProductService products = AppContext.getInstance().getProductService();
        List<ReceiptItem> found = new ArrayList<>();
        for (int i = 0; i < ids.length && i < howMuch; i++) {
            ProductRecord product = products.readProduct(ids[i]);
            found.add(new ReceiptItem(i + 1, product.getString("Barcode"), product.getString("Name"), BigDecimal.ONE,
                    new BigDecimal(product.getString("Price"))));
        }
        return found;
    }
}
