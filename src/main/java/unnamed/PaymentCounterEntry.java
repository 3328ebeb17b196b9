package unnamed;

/**
 * How many payments a payment form took.
 */
public interface PaymentCounterEntry {

    int getCounter();

    CatalogItem getName();
}
