/*
 * Prices are kept as one map from product id to price, which load rebuilds on the executor and
 * then swaps in whole through the volatile field, never changing it in place. getPrice puts its
 * lookup on the same executor and blocks until it has run.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;

/**
 * The products' prices, reloaded on the data layer's worker thread. A read waits for the loads
 * queued before it, so it sees the last one.
 */
public class PriceCache {

    private final Logger logger;
    private final ExecutorService executor;
    /**
     * Starts empty, so a read before any load gives null.
     */
    private volatile Map<Integer, CaptionSource> prices = Map.of();

    public PriceCache(Logger logger, ExecutorService executor) {
        this.logger = logger;
        this.executor = executor;
    }

    public void load(List<ProductRecord> products) {
        executor.execute(() -> {
            Map<Integer, CaptionSource> loaded = new HashMap<>();
            for (ProductRecord product : products) {
                // A product without a Price is left out of the map, so a read for it gives null.
                if (product.has("Price")) {
                    // If a price string is not a valid decimal, BigDecimal throws inside the task,
                    // prices is never reassigned and the previous map stays in use.
                    loaded.put(product.getInt("ProductId"), new CaptionSource(new BigDecimal(product.getString("Price"))));
                }
            }
            prices = loaded;
            logger.fine("Prices loaded: " + loaded.size());
        });
    }

    public CaptionSource getPrice(ConfigSection product) {
        try {
            return executor.submit(() -> prices.get(product.getId())).get();
        } catch (InterruptedException | ExecutionException e) {
            // An interrupted wait and a failed lookup both surface as this unchecked exception.
            throw new IllegalStateException("The price cannot be read", e);
        }
    }
}
