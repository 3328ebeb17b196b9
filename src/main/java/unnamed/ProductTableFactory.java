package unnamed;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;

/**
 * Makes the product views' objects: the table of the cached products, and a product's info.
 */
public class ProductTableFactory {

    /**
     * The table of the cached products of the view's category that pass the filter, sorted by
     * the sort field, with the given columns and the stock as a last column when asked.
     */
    public static ProductTableModel a(ProductCache cache, String[] columns, String sortField,
            ConfigSection category, String filter, Logger logger, boolean inactive, boolean showStock) {
        List<ProductRecord> rows = cache.select(category, filter, inactive);
        rows.sort(Comparator.comparing(p -> String.valueOf(p.getValue(sortField))));
        String[] shown = columns;
        if (showStock) {
            shown = Arrays.copyOf(columns, columns.length + 1);
            shown[columns.length] = "Stock";
        }
        logger.a(Level.FINE, "Tabela towarów: " + rows.size() + " wierszy");
        return new ProductTableModel(rows, shown);
    }

    public static ProductInfo a(ProductRecord product, boolean stockVisible, CaptionSource stock,
            UnitOfMeasure unit, List<String[]> categories, String currency, String date) {
        return new ProductInfo(product, stockVisible, stock, unit, categories, currency, date);
    }
}
