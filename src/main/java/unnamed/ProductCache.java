package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.stream.Collectors;

/**
 * The store's products in memory, loaded in the background. Lookups miss until a load is done.
 * A listener is told once, when no load is pending any more.
 */
public class ProductCache {

    private final ConfigDatabase database;
    private final ExecutorService executor;
    private final List<ProductListener> listeners = new ArrayList<>();
    private List<ProductRecord> products = null;
    private int pending = 0;

    public ProductCache(ConfigDatabase database, ExecutorService executor) {
        this.database = database;
        this.executor = executor;
    }

    /**
     * Loads the products again, in the background.
     */
    public void reload() {
        synchronized (this) {
            pending++;
        }
        executor.execute(this::load);
    }

    private void load() {
        List<ProductListener> loaded = new ArrayList<>();
        synchronized (this) {
            products = database.readAllProducts();
            if (--pending == 0) {
                loaded.addAll(listeners);
                listeners.clear();
            }
        }
        loaded.forEach(ProductListener::done);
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

    /**
     * The ids of the products with this barcode.
     */
    public ConfigSection[] findIds(String code) throws CacheMissException {
        return find("Barcode", code);
    }

    public ConfigSection[] a(String code) throws CacheMissException {
        return findIds(code);
    }

    public ConfigSection[] findByArticle(int articleId) throws CacheMissException {
        return find("ArticleId", articleId);
    }

    public ConfigSection[] k(int articleId) throws CacheMissException {
        return findByArticle(articleId);
    }

    private synchronized ConfigSection[] find(String field, Object value) throws CacheMissException {
        ConfigSection[] ids = select(null, "", true).stream().filter(p -> value.toString().equals(p.getString(field)))
                .map(p -> p.getSection("ProductId")).toArray(ConfigSection[]::new);
        if (ids.length == 0) {
            throw new CacheMissException(field + " " + value);
        }
        return ids;
    }

    /**
     * The loaded products of the category (all when null) whose name holds the filter text,
     * active ones only unless inactive ones are asked for too.
     */
    public synchronized List<ProductRecord> select(ConfigSection category, String filter, boolean inactive) {
        return (products == null ? List.<ProductRecord>of() : products).stream()
                .filter(p -> inactive || !Boolean.FALSE.equals(p.getValue("Active")))
                .filter(p -> String.valueOf(p.getString("Name")).toLowerCase().contains(filter.toLowerCase()))
                .filter(p -> category == null || p.getList("Categories").stream()
                        .anyMatch(c -> category.equals(c.getSection("Cat"))))
                .collect(Collectors.toList());
    }
}
