package unnamed;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * The catalogue the data layer keeps in memory: the store's products, units, VAT rates and
 * assortments as last loaded, read by position or searched by text.
 */
public class ProductCache implements GoodsSource, PriceListSource {

    private final ConfigDatabase store;
    private volatile List<ProductRecord> products = List.of();
    private volatile List<UnitOfMeasure> units = List.of();
    private volatile List<VatRate> vatRates = List.of();
    private volatile List<Assortment> assortments = List.of();

    public ProductCache(ConfigDatabase store) {
        this.store = store;
    }

    /**
     * Reads the catalogue from the store again.
     */
    public void load() {
        products = List.copyOf(store.readProducts());
        units = wrap(store.readUnits(), UnitOfMeasure::new);
        vatRates = wrap(store.readVatRates(), VatRate::new);
        assortments = wrap(store.readAssortments(), Assortment::new);
    }

    private static <T> List<T> wrap(List<ProductRecord> records, Function<ProductRecord, T> holder) {
        return records.stream().map(holder).collect(Collectors.toUnmodifiableList());
    }

    @Override
    public List<ProductRecord> getProducts() {
        return products;
    }

    public int getUnitCount() {
        return units.size();
    }

    public UnitOfMeasure getUnit(int index) {
        return units.get(index);
    }

    public int getVatRateCount() {
        return vatRates.size();
    }

    public VatRate getVatRate(int index) {
        return vatRates.get(index);
    }

    public int getAssortmentCount() {
        return assortments.size();
    }

    public Assortment getAssortment(int index) {
        return assortments.get(index);
    }

    /**
     * The ids of the products whose name or barcode holds the text, in any case.
     */
    public ConfigSection[] findIds(String text) throws CacheMissException {
        ConfigSection[] ids = products.stream()
                .filter(p -> matches(p, text))
                .map(p -> p.getSection("ProductId"))
                .toArray(ConfigSection[]::new);
        if (ids.length == 0) {
            throw new CacheMissException("No product in the catalogue matches " + text);
        }
        return ids;
    }

    /**
     * Whether the product's name or barcode holds the text, in any case.
     */
    static boolean matches(ProductRecord product, String text) {
        return (product.getString("Name") + " " + product.getString("Barcode")).toLowerCase().contains(text.toLowerCase());
    }
}
