package unnamed;

import java.util.List;
import java.util.Map;

/**
 * The services' store, opened by the DatabaseFactory. The one-letter members are the short
 * names some callers use for the readable ones.
 */
public interface ConfigDatabase {

    void setSchemaInfo(String schemaInfo);

    Map<String, String> getSettings();

    boolean isConnected();

    default boolean K() {
        return isConnected();
    }

    List<ProductRecord> readProducts();

    List<ProductRecord> readUnits();

    List<ProductRecord> readVatRates();

    List<ProductRecord> readAssortments();

    List<ProductRecord> readCategories();

    List<ProductRecord> readBarcodeFormats();

    List<ProductRecord> readCardFormats();

    List<ProductRecord> readCustomers();

    ProductRecord saveCustomer(ProductRecord customer) throws DatabaseException;
}
