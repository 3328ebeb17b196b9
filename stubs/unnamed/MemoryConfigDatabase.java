/*
 * Stand-in for the host's database layer: the services' store (ConfigDatabase) in memory, over
 * the tables of one named database (MemoryTable).
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MemoryConfigDatabase implements ConfigDatabase {

    final String database;
    private final Map<String, String> settings = new LinkedHashMap<>();

    public MemoryConfigDatabase(String database) {
        this.database = database;
    }

    MemoryTable table(String name, String keyField) {
        return MemoryTable.of(database, name, keyField);
    }

    @Override
    public void setSchemaInfo(String schemaInfo) {
        settings.put("SchemaInfo", schemaInfo);
    }

    @Override
    public Map<String, String> getSettings() {
        return settings;
    }

    @Override
    public boolean isConnected() {
        return true;
    }

    @Override
    public List<ProductRecord> readProducts() {
        return table("products", "ProductId").all();
    }

    @Override
    public List<ProductRecord> readUnits() {
        return table("units", "UnitNameId").all();
    }

    @Override
    public List<ProductRecord> readVatRates() {
        return table("vat_rates", "VatRateId").all();
    }

    @Override
    public List<ProductRecord> readAssortments() {
        return table("assortments", "AssortmentId").all();
    }

    @Override
    public List<ProductRecord> readCategories() {
        return table("categories", "CategoryId").all();
    }

    @Override
    public List<ProductRecord> readBarcodeFormats() {
        return table("barcode_formats", "BarcodeFormatId").all();
    }

    @Override
    public List<ProductRecord> readCardFormats() {
        return table("card_formats", "CardFormatId").all();
    }

    @Override
    public List<ProductRecord> readCustomers() {
        return table("customers", "CustomerId").all();
    }

    @Override
    public ProductRecord saveCustomer(ProductRecord customer) {
        return table("customers", "CustomerId").save(customer);
    }
}
