package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * The catalogue the data layer keeps in memory: the store's products, units, VAT rates and
 * assortments as last loaded. Lookups by code miss until a load is done; a listener is told
 * once, when no load is pending any more.
 */
public class ProductCache implements GoodsSource, PriceListSource {

    private final ConfigDatabase store;
    private final ExecutorService executor;
    private final List<ProductListener> listeners = new ArrayList<>();
    private volatile List<ProductRecord> products = null;
    private volatile List<UnitOfMeasure> units = List.of();
    private volatile List<VatRate> vatRates = List.of();
    private volatile List<Assortment> assortments = List.of();
    private int pending = 0;
    private final Object loading = new Object();

    public ProductCache(ConfigDatabase store, ExecutorService executor) {
        this.store = store;
        this.executor = executor;
    }

    /**
     * Reads the catalogue from the store again.
     */
    public void load() {
        List<ProductRecord> loaded = List.copyOf(store.readProducts());
        units = wrap(store.readUnits(), UnitOfMeasure::new);
        vatRates = wrap(store.readVatRates(), VatRate::new);
        assortments = wrap(store.readAssortments(), Assortment::new);
        List<ProductListener> told = new ArrayList<>();
        synchronized (this) {
            products = loaded;
            if (pending == 0) {
                told.addAll(listeners);
                listeners.clear();
            }
        }
        told.forEach(ProductListener::done);
    }

    /**
     * Loads the catalogue again, in the background, one load after the other, so that an
     * older load never ends last.
     */
    public void reload() {
        synchronized (this) {
            pending++;
        }
        executor.execute(() -> {
            synchronized (loading) {
                synchronized (this) {
                    pending--;
                }
                load();
            }
        });
    }

    private static <T> List<T> wrap(List<ProductRecord> records, Function<ProductRecord, T> holder) {
        return records.stream().map(holder).collect(Collectors.toUnmodifiableList());
    }

    public void addListener(ProductListener listener) {
        synchronized (this) {
            if (products == null || pending > 0) {
                listeners.add(listener);
                return;
            }
        }
        listener.done();
    }

    public void a(ProductListener listener) {
        addListener(listener);
    }

    @Override
    public List<ProductRecord> getProducts() {
        List<ProductRecord> loaded = products;
        return loaded == null ? List.of() : loaded;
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
        return find("text " + text, p -> matches(p, text));
    }

    /**
     * Whether the product's name or barcode holds the text, in any case.
     */
    static boolean matches(ProductRecord product, String text) {
        return (product.getString("Name") + " " + product.getString("Barcode")).toLowerCase().contains(text.toLowerCase());
    }

    /**
     * The ids of the products with this barcode.
     */
    public ConfigSection[] findByCode(String code) throws CacheMissException {
        return find("Barcode " + code, p -> code.equals(p.getString("Barcode")));
    }

    public ConfigSection[] a(String code) throws CacheMissException {
        return findByCode(code);
    }

    public ConfigSection[] findByArticle(int articleId) throws CacheMissException {
        return find("ArticleId " + articleId, p -> String.valueOf(articleId).equals(p.getString("ArticleId")));
    }

    public ConfigSection[] k(int articleId) throws CacheMissException {
        return findByArticle(articleId);
    }

    private ConfigSection[] find(String what, Predicate<ProductRecord> filter) throws CacheMissException {
        ConfigSection[] ids = getProducts().stream().filter(filter).map(p -> p.getSection("ProductId")).toArray(ConfigSection[]::new);
        if (ids.length == 0) {
            throw new CacheMissException("No product in the catalogue for " + what);
        }
        return ids;
    }

    /**
     * The loaded products of the category, all when it is null.
     */
    public List<ProductRecord> select(ConfigSection category) {
        return getProducts().stream().filter(p -> category == null || p.getList("Categories").stream()
                .anyMatch(c -> category.equals(c.getSection("Cat")))).collect(Collectors.toList());
    }
}
