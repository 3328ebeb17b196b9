package unnamed;

import java.util.concurrent.ExecutorService;

/**
 * Builds the customer side of the data layer: discount levels, the price cache and its views.
 */
public class CustomerFactory {

    public static DiscountLevel createDiscountLevel(ProductRecord record) throws InvalidProductException {
        if (record == null) {
            throw new InvalidProductException("No such discount level");
        }
        return new DiscountLevel(record);
    }

    public static PriceCache createPriceCache(Logger logger, ExecutorService executor) {
        return new PriceCache(logger, executor);
    }

    public static PriceView createPriceView(PriceCache cache) {
        return new PriceView(cache);
    }
}
