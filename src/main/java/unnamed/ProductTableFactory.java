package unnamed;

import java.util.List;

/**
 * Builds the catalogue's views: assortments from their records, the goods repository, the price
 * list, the product tables and a product's info.
 */
public class ProductTableFactory {

    /**
     * An assortment the store did not give is a miss; one without its id is invalid.
     */
    public static Assortment createAssortment(ProductRecord record) throws CacheMissException, InvalidProductException {
        if (record == null) {
            throw new CacheMissException("The assortment is not in the database");
        }
        if (!record.has("AssortmentId")) {
            throw new InvalidProductException("The assortment record has no id");
        }
        return new Assortment(record);
    }

    public static GoodsRepository createGoodsRepository(GoodsSource source) {
        return new GoodsRepository(source);
    }

    public static PriceListModel createPriceList(PriceListSource source) {
        return new PriceListModel(source);
    }

    public static ProductTableModel createTableModel(ProductCache catalog, String[] columns, String sort,
            CategoryTree categories, String filter, Logger logger, boolean showInactive, boolean showStock) {
        ProductTableModel model = new ProductTableModel(catalog.getProducts(), columns, sort, filter, showInactive, showStock);
        logger.fine("Product table of " + model.getRowCount() + " products, " + categories.getCategories().size() + " categories");
        return model;
    }

    /**
     * The table of the cached products of the view's category that pass the filter.
     */
    public static ProductTableModel a(ProductCache cache, String[] columns, String sortField,
            ConfigSection category, String filter, Logger logger, boolean inactive, boolean showStock) {
        ProductTableModel model = new ProductTableModel(cache.select(category), columns, sortField, filter, inactive, showStock);
        logger.fine("Product table of " + model.getRowCount() + " products");
        return model;
    }

    public static ProductInfo a(ProductRecord product, boolean stockVisible, CaptionSource stock,
            UnitOfMeasure unit, List<String[]> categories, String currency, String date) {
        return new ProductInfo(product, stockVisible, stock, unit, categories, currency, date);
    }
}
