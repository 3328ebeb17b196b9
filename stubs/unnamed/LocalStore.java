/*
 * Stand-in for the host's local mini-market database, the store MiniMarketDatabase opens with
 * LocalStore.open: catalogue, customers, documents, stock and counters in memory, over the
 * tables of the database of the same name (MemoryTable), which the services' store shares.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import pl.com.insoft.pos72db.LockEntry;
import pl.com.insoft.pos72db.ParameterName;

public class LocalStore {

    /**
     * The document type of deliveries.
     */
    public static final int DELIVERY = 2;

    private final String name;
    private final int firmId;
    private final TimeProvider clock;
    private Map<String, String> settings = new HashMap<>();
    private volatile boolean closed = false;

    private LocalStore(String name, int firmId, TimeProvider clock) {
        this.name = name;
        this.firmId = firmId;
        this.clock = clock;
    }

    /**
     * Opens the named database through the host's connection pools.
     */
    public static LocalStore open(ConnectionPool readPool, ConnectionPool connections, ConnectionPool writePool,
            TimeProvider clock, DatabaseConfiguration configuration, boolean readOnly, String name,
            boolean create, int firmId) throws DatabaseException {
        if (readPool == null || connections == null || writePool == null) {
            throw new DatabaseException("No connection pool for the database " + name);
        }
        return new LocalStore(name, firmId, clock);
    }

    private void check() throws DatabaseException {
        if (closed) {
            throw new DatabaseException("The database " + name + " is closed");
        }
    }

    private MemoryTable table(String table, String keyField) throws DatabaseException {
        check();
        return MemoryTable.of(name, table, keyField);
    }

    private MemoryTable documents() throws DatabaseException {
        return table("documents", "DocumentId");
    }

    private MemoryTable items() throws DatabaseException {
        return table("document_items", "ItemId");
    }

    private MemoryTable products() throws DatabaseException {
        return table("products", "ProductId");
    }

    private MemoryTable counters() throws DatabaseException {
        return table("counters", "CounterId");
    }

    public String getSchemaInfo() {
        return "mini-market " + name + ", firm " + firmId;
    }

    /**
     * The settings the store runs with; setOffline records itself in them.
     */
    public void applySettings(Map<String, String> settings) {
        this.settings = settings;
    }

    public void setOffline(boolean offline) {
        settings.put("Offline", String.valueOf(offline));
    }

    public void close() {
        closed = true;
    }

    /**
     * The listener is told after each change of the catalogue tables, while the store is open.
     */
    public void addListener(DatabaseListener listener) {
        watch(listener::changed, "products", "ProductId", "units", "UnitNameId", "vat_rates", "VatRateId",
                "assortments", "AssortmentId");
    }

    /**
     * The callback is called now and after each change of the products, while the store is open.
     */
    public void addCallback(DatabaseCallback callback) {
        watch(callback::changed, "products", "ProductId");
        callback.changed();
    }

    private void watch(Runnable action, String... tablesAndKeys) {
        for (int i = 0; i < tablesAndKeys.length; i += 2) {
            MemoryTable.of(name, tablesAndKeys[i], tablesAndKeys[i + 1]).addListener(() -> {
                if (!closed) {
                    action.run();
                }
            });
        }
    }

    // The catalogue

    public ProductRecord saveCategory(ProductRecord category) throws DatabaseException {
        return table("categories", "CategoryId").save(category);
    }

    public void deleteCategory(ConfigSection id) throws DatabaseException {
        table("categories", "CategoryId").delete(id.getId());
    }

    public ProductRecord saveAssortment(ProductRecord assortment) throws DatabaseException {
        return table("assortments", "AssortmentId").save(assortment);
    }

    public void deleteAssortment(ConfigSection id) throws DatabaseException {
        table("assortments", "AssortmentId").delete(id.getId());
    }

    public ProductRecord loadAssortment(ConfigSection id) throws DatabaseException {
        return table("assortments", "AssortmentId").get(id.getId());
    }

    public RecordIterator loadAssortments() throws DatabaseException {
        RecordIterator assortments = new RecordIterator();
        table("assortments", "AssortmentId").all().forEach(assortments::add);
        return assortments;
    }

    public ProductRecord saveUnit(ProductRecord unit) throws DatabaseException {
        return table("units", "UnitNameId").save(unit);
    }

    public void deleteUnit(ConfigSection id) throws DatabaseException {
        table("units", "UnitNameId").delete(id.getId());
    }

    public ProductRecord loadUnit(ConfigSection id) throws DatabaseException {
        return table("units", "UnitNameId").get(id.getId());
    }

    public ProductRecord saveVatRate(ProductRecord rate) throws DatabaseException {
        return table("vat_rates", "VatRateId").save(rate);
    }

    public void deleteVatRate(ConfigSection id) throws DatabaseException {
        table("vat_rates", "VatRateId").delete(id.getId());
    }

    public ProductRecord loadVatRate(ConfigSection id) throws DatabaseException {
        return table("vat_rates", "VatRateId").get(id.getId());
    }

    /**
     * The rate of the VAT group (GroupId) in force at the date: the one with the latest ValidFrom
     * not after it, a rate without ValidFrom counting as the earliest. Null when there is none.
     */
    public ProductRecord loadVatRateFor(ParsedDate period, ConfigSection group) throws DatabaseException {
        Comparator<ParsedDate> earliestFirst = Comparator.nullsFirst(Comparator.naturalOrder());
        return table("vat_rates", "VatRateId")
                .find(r -> group.equals(r.getSection("GroupId")) && earliestFirst.compare(date(r, "ValidFrom"), period) <= 0)
                .stream().max(Comparator.comparing(r -> date(r, "ValidFrom"), earliestFirst)).orElse(null);
    }

    public ProductRecord saveDiscountLevel(ProductRecord level) throws DatabaseException {
        return table("discount_levels", "DiscountLevelId").save(level);
    }

    public void deleteDiscountLevel(ConfigSection id) throws DatabaseException {
        table("discount_levels", "DiscountLevelId").delete(id.getId());
    }

    public ProductRecord loadDiscountLevel(ConfigSection id) throws DatabaseException {
        return table("discount_levels", "DiscountLevelId").get(id.getId());
    }

    public ProductRecord saveBarcodeFormat(ProductRecord format) throws DatabaseException {
        return table("barcode_formats", "BarcodeFormatId").save(format);
    }

    public void deleteBarcodeFormat(ConfigSection id) throws DatabaseException {
        table("barcode_formats", "BarcodeFormatId").delete(id.getId());
    }

    public ProductRecord saveCardFormat(ProductRecord format) throws DatabaseException {
        return table("card_formats", "CardFormatId").save(format);
    }

    public void deleteCustomer(ConfigSection id) throws DatabaseException {
        table("customers", "CustomerId").delete(id.getId());
    }

    public ArrayList<Formula> loadFormulas() throws DatabaseException {
        ArrayList<Formula> formulas = new ArrayList<>();
        table("formulas", "FormulaId").all().forEach(f -> formulas.add(new Formula(f)));
        return formulas;
    }

    public ArrayList<FormulaEntry> loadFormulasFor(ConfigSection page) throws DatabaseException {
        ArrayList<FormulaEntry> formulas = new ArrayList<>();
        table("formulas", "FormulaId").where("Page", page).forEach(f -> formulas.add(new FormulaEntry(f)));
        return formulas;
    }

    // Documents

    private ProductRecord document(ConfigSection id) throws DatabaseException {
        ProductRecord document = documents().get(id.getId());
        if (document == null) {
            throw new DatabaseException("No document " + id);
        }
        return document;
    }

    /**
     * The document with its items in the field Items.
     */
    private ProductRecord withItems(ProductRecord document) throws DatabaseException {
        document.getFields().put("Items", new RecordList(items().where("DocumentId", document.getInt("DocumentId"))));
        return document;
    }

    /**
     * Stores the document without its items, dated Created the first time and Modified each time.
     */
    private ProductRecord store(ProductRecord document) throws DatabaseException {
        ProductRecord row = new ProductRecord(document.getFields());
        row.getFields().remove("Items");
        if (!row.has("Created")) {
            row.getFields().put("Created", clock.now());
        }
        row.getFields().put("Modified", clock.now());
        return documents().save(row);
    }

    public ProductRecord updateDocument(ProductRecord document) throws DatabaseException {
        return store(document);
    }

    /**
     * A document without a Type is refused.
     */
    public ProductRecord saveDocument(ProductRecord document) throws DatabaseException, InvalidProductException {
        if (!document.has("Type")) {
            throw new InvalidProductException("A document needs a type");
        }
        return store(document);
    }

    public ProductRecord saveDocumentWithItems(ProductRecord document, List<DocumentItem> items) throws DatabaseException {
        ProductRecord saved = store(document);
        for (DocumentItem item : items) {
            ProductRecord row = new ProductRecord(item.getRecord().getFields());
            row.getFields().put("DocumentId", saved.getInt("DocumentId"));
            items().save(row);
        }
        return withItems(saved);
    }

    /**
     * Saves the invoice in the invoice group (Group) with its items, its stock change, log and
     * stock group records, and the locks it holds.
     */
    public ProductRecord saveInvoice(ProductRecord invoice, List<DocumentItem> items, ProductRecord stock,
            ProductRecord log, ProductRecord stockGroup, ConfigSection invoiceGroup, ConfigSection orderGroup,
            List<LockEntry> locks) throws DatabaseException {
        ProductRecord row = new ProductRecord(invoice.getFields());
        row.getFields().put("Group", invoiceGroup);
        row.getFields().put("OrderGroup", orderGroup);
        ProductRecord saved = saveDocumentWithItems(row, items);
        int id = saved.getInt("DocumentId");
        attach(id, stock, table("stock_changes", "StockChangeId"));
        attach(id, log, table("document_logs", "LogId"));
        attach(id, stockGroup, table("stock_groups", "StockGroupId"));
        for (LockEntry lock : locks) {
            table("locks", "LockId").save(new RecordValues().put("DocumentId", id)
                    .put("Table", lock.getTable()).put("RecordId", lock.getId()));
        }
        return saved;
    }

    private static void attach(int documentId, ProductRecord record, MemoryTable table) {
        if (record != null) {
            ProductRecord row = new ProductRecord(record.getFields());
            row.getFields().put("DocumentId", documentId);
            table.save(row);
        }
    }

    public ProductRecord loadDocument(ConfigSection id) throws DatabaseException {
        ProductRecord document = documents().get(id.getId());
        return document == null ? null : withItems(document);
    }

    public List<ProductRecord> loadDocuments(DocumentIdList ids) throws DatabaseException {
        List<ProductRecord> found = new ArrayList<>();
        for (ConfigSection id : ids) {
            ProductRecord document = loadDocument(id);
            if (document != null) {
                found.add(document);
            }
        }
        return found;
    }

    public RecordCursor listDocuments(int[] ids) throws DatabaseException {
        List<ProductRecord> found = new ArrayList<>();
        for (int id : ids) {
            ProductRecord document = documents().get(id);
            if (document != null) {
                found.add(document);
            }
        }
        return new RecordCursor(found);
    }

    public ProductRecord loadDeliveryDocument(ConfigSection id) throws DatabaseException {
        ProductRecord document = documents().get(id.getId());
        return document == null || document.getInt("Type") != DELIVERY ? null : withItems(document);
    }

    public ProductRecord loadDeliveryDocumentByNumber(String number) throws DatabaseException {
        for (ProductRecord document : documents().where("Number", number)) {
            if (document.getInt("Type") == DELIVERY) {
                return withItems(document);
            }
        }
        return null;
    }

    /**
     * The delivery document and its items as a new document, not saved yet: without ids and
     * number.
     */
    public ProductRecord loadDeliveryDocumentCopy(ConfigSection id) throws DatabaseException {
        ProductRecord copy = loadDeliveryDocument(id);
        if (copy != null) {
            copy.getFields().remove("DocumentId");
            copy.getFields().remove("Number");
            for (ProductRecord item : (RecordList) copy.getValue("Items")) {
                item.getFields().remove("ItemId");
                item.getFields().remove("DocumentId");
            }
        }
        return copy;
    }

    /**
     * The documents of the types dated within the range (open where a date is null), of the
     * customer, the warehouse (WarehouseId), the flag and the filter where these are given;
     * sorted by number (one that is all digits by its value, before the others) or by date.
     */
    public RecordCursor searchDocuments(int[] types, ParsedDate start, ParsedDate end, boolean byNumber,
            CustomerFilter customer, ConfigSection warehouse, Integer flag, DocumentFilter filter) throws DatabaseException {
        List<ProductRecord> found = documents().find(d -> contains(types, d.getInt("Type"))
                && (start == null || date(d, "Date") != null && date(d, "Date").compareTo(start) >= 0)
                && (end == null || date(d, "Date") != null && date(d, "Date").compareTo(end) <= 0)
                && (customer == null || customer.matches(d))
                && (warehouse == null || warehouse.equals(d.getSection("WarehouseId")))
                && (flag == null || d.getInt("Flag") == flag)
                && (filter == null || filter.matches(d)));
        found.sort(Comparator.comparing(d -> d.getString(byNumber ? "Number" : "Date"), Comparator.nullsLast(Comparator
                .comparing((String value) -> value.matches("\\d{1,18}") ? Long.parseLong(value) : Long.MAX_VALUE)
                .thenComparing(Comparator.naturalOrder()))));
        return new RecordCursor(found);
    }

    public RecordCursor searchDocumentsByType(int type, ParsedDate start, ParsedDate end, CustomerFilter customer,
            ConfigSection warehouse, DocumentFilter filter) throws DatabaseException {
        return searchDocuments(new int[] {type}, start, end, false, customer, warehouse, null, filter);
    }

    private static boolean contains(int[] values, int value) {
        for (int candidate : values) {
            if (candidate == value) {
                return true;
            }
        }
        return false;
    }

    private static ParsedDate date(ProductRecord record, String field) {
        return (ParsedDate) record.getValue(field);
    }

    private void update(ConfigSection id, String field, Object value) throws DatabaseException {
        ProductRecord document = document(id);
        document.getFields().put(field, value);
        documents().save(document);
    }

    public void setDocumentFlag(ConfigSection id, int flag) throws DatabaseException {
        update(id, "Flag", flag);
    }

    public void setDocumentNote(ConfigSection id, String note) throws DatabaseException {
        update(id, "Note", note);
    }

    public void setDocumentLevel(ConfigSection id, int level) throws DatabaseException {
        update(id, "Level", level);
    }

    /**
     * Dates the document and its period; it takes the next number of its type when its order
     * number changed.
     */
    public void changeDocumentState(ConfigSection id, ParsedDate date, ParsedDate period, boolean renumber)
            throws DatabaseException {
        ProductRecord document = document(id);
        document.getFields().put("Date", date);
        document.getFields().put("Period", period);
        if (renumber) {
            document.getFields().put("Number", nextNumber(document.getInt("Type"), date));
        }
        documents().save(document);
    }

    public void deleteDocument(ConfigSection id) throws DatabaseException {
        documents().delete(id.getId());
        for (ProductRecord item : items().where("DocumentId", id)) {
            items().delete(item.getInt("ItemId"));
        }
    }

    /**
     * Marks every document of the group (Group) cancelled.
     */
    public void cancelDocuments(ConfigSection group) throws DatabaseException {
        for (ProductRecord document : documents().where("Group", group)) {
            document.getFields().put("Cancelled", true);
            documents().save(document);
        }
    }

    /**
     * Only a document that is in the database can be accepted.
     */
    public ProductRecord acceptDocument(ProductRecord document) throws DatabaseException, InvalidProductException {
        ProductRecord stored = document.has("DocumentId") ? documents().get(document.getInt("DocumentId")) : null;
        if (stored == null) {
            throw new InvalidProductException("The document is not in the database");
        }
        stored.getFields().put("Accepted", true);
        stored.getFields().put("AcceptedAt", clock.now());
        return documents().save(stored);
    }

    public ProductRecord loadContract(ConfigSection id) throws DatabaseException {
        return table("contracts", "ContractId").get(id.getId());
    }

    public RecordCursor loadContracts() throws DatabaseException {
        return new RecordCursor(table("contracts", "ContractId").all());
    }

    /**
     * The client's contracts in force at the date (ValidFrom to ValidTo, open where not set).
     */
    public RecordCursor loadContractsFor(ConfigSection client, ParsedDate when) throws DatabaseException {
        return new RecordCursor(table("contracts", "ContractId").find(c -> client.equals(c.getSection("CustomerId"))
                && (date(c, "ValidFrom") == null || date(c, "ValidFrom").compareTo(when) <= 0)
                && (date(c, "ValidTo") == null || date(c, "ValidTo").compareTo(when) >= 0)));
    }

    public ProductRecord loadRecipe(ConfigSection id) throws DatabaseException {
        return table("recipes", "RecipeId").get(id.getId());
    }

    /**
     * The latest import (highest ImportId) of the source.
     */
    public RecordCursor loadLastImport(int source) throws DatabaseException {
        List<ProductRecord> imports = table("imports", "ImportId").where("Source", source);
        return new RecordCursor(imports.isEmpty() ? imports : imports.subList(imports.size() - 1, imports.size()));
    }

    /**
     * The ids of the documents of this type imported from the source: on the server (ServerId)
     * or here (DocumentId).
     */
    public ConfigSection[] loadImportedIds(ConfigSection source, boolean server, int type) throws DatabaseException {
        return table("imports", "ImportId").find(i -> source.equals(i.getSection("Source")) && i.getInt("Type") == type)
                .stream().map(i -> i.getSection(server ? "ServerId" : "DocumentId")).toArray(ConfigSection[]::new);
    }

    // Numbering

    private static String numbering(int type, ParsedDate date) {
        return "documents/" + type + "/" + date.getValue().getYear();
    }

    /**
     * Takes the next number of the document type in the date's year.
     */
    public int nextNumber(int type, ParsedDate date) throws DatabaseException {
        check();
        return MemoryTable.increment(name, numbering(type, date));
    }

    public void setDocumentCounter(int type, ParsedDate date, int number) throws DatabaseException {
        check();
        MemoryTable.setCounter(name, numbering(type, date), number);
    }

    /**
     * Sets the given parts of a counter (the first counter when no id is given). A value past
     * the counter's limit is refused.
     */
    public void setCounter(Integer id, Integer value, Integer limit, String prefix) throws DatabaseException {
        int key = id == null ? 1 : id;
        ProductRecord counter = counters().get(key);
        ProductRecord row = counter == null ? new ProductRecord() : counter;
        row.getFields().put("CounterId", key);
        put(row, "Value", value);
        put(row, "Limit", limit);
        put(row, "Prefix", prefix);
        if (row.has("Limit") && row.getInt("Value") > row.getInt("Limit")) {
            throw new DatabaseException("The counter " + key + " is past its limit " + row.getInt("Limit"));
        }
        counters().save(row);
    }

    private static void put(ProductRecord row, String field, Object value) {
        if (value != null) {
            row.getFields().put(field, value);
        }
    }

    public int getCounter() throws DatabaseException {
        ProductRecord counter = counters().get(1);
        return counter == null ? 0 : counter.getInt("Value");
    }

    /**
     * The counter's value after its prefix.
     */
    public String getCounterValue(int id) throws DatabaseException {
        ProductRecord counter = counters().get(id);
        if (counter == null) {
            return "0";
        }
        return (counter.has("Prefix") ? counter.getString("Prefix") : "") + counter.getInt("Value");
    }

    // Products and stock

    public ProductRecord loadProduct(ConfigSection id) throws DatabaseException, ProductNotFoundException {
        ProductRecord product = products().get(id.getId());
        if (product == null) {
            throw new ProductNotFoundException("No product " + id);
        }
        return product;
    }

    /**
     * The product whose Code is the name given.
     */
    public ProductRecord loadProductByCode(ParameterName code) throws DatabaseException {
        return products().first("Code", code.name());
    }

    /**
     * Sets the options on the product and on the first count products of the list.
     */
    public void updateProductOptions(ProductRecord product, ProductRecord[] others, int count, ProductOptions options)
            throws DatabaseException {
        List<ProductRecord> targets = new ArrayList<>(List.of(product));
        targets.addAll(List.of(others).subList(0, count));
        for (ProductRecord target : targets) {
            ProductRecord row = products().get(target.getInt("ProductId"));
            if (row == null) {
                throw new DatabaseException("No product " + target.getInt("ProductId"));
            }
            row.getFields().putAll(options.getFields());
            products().save(row);
        }
    }

    private static BigDecimal decimal(ProductRecord record, String field) {
        return record.has(field) ? new BigDecimal(record.getString(field)) : BigDecimal.ZERO;
    }

    private void addStock(ConfigSection warehouse, ConfigSection product, BigDecimal quantity) throws DatabaseException {
        Predicate<ProductRecord> here = r -> warehouse.equals(r.getSection("WarehouseId")) && product.equals(r.getSection("ProductId"));
        List<ProductRecord> rows = table("stock", "StockId").find(here);
        ProductRecord row = rows.isEmpty() ? new RecordValues().put("WarehouseId", warehouse).put("ProductId", product) : rows.get(0);
        row.getFields().put("Quantity", decimal(row, "Quantity").add(quantity));
        table("stock", "StockId").save(row);
    }

    /**
     * Moves each item's Quantity of its product from one warehouse to the other, and records the
     * move.
     */
    public ProductRecord moveStock(ConfigSection document, ConfigSection from, ConfigSection to, RecordList items,
            int operation) throws DatabaseException {
        for (ProductRecord item : items) {
            addStock(from, item.getSection("ProductId"), decimal(item, "Quantity").negate());
            addStock(to, item.getSection("ProductId"), decimal(item, "Quantity"));
        }
        return table("stock_moves", "MoveId").save(new RecordValues().put("DocumentId", document).put("From", from)
                .put("To", to).put("Operation", operation).put("Items", items.size()));
    }

    /**
     * Changes the products' Stock by the item changes and records the change; returns its name:
     * the prefix and its id.
     */
    public String createStockChange(ConfigSection document, ConfigSection stock, ItemChanges changes, RecordList items,
            String prefix) throws DatabaseException {
        for (Map.Entry<ConfigSection, BigDecimal> change : changes.entrySet()) {
            ProductRecord product = products().get(change.getKey().getId());
            if (product == null) {
                throw new DatabaseException("No product " + change.getKey());
            }
            product.getFields().put("Stock", decimal(product, "Stock").add(change.getValue()));
            products().save(product);
        }
        ProductRecord saved = table("stock_changes", "StockChangeId").save(new RecordValues().put("DocumentId", document)
                .put("StockId", stock).put("Items", items.size()));
        return prefix + saved.getInt("StockChangeId");
    }

    /**
     * Sets each product's Stock to the sum of its stock in the warehouses.
     */
    public void repairStock() throws DatabaseException {
        Map<Integer, BigDecimal> totals = new HashMap<>();
        for (ProductRecord row : table("stock", "StockId").all()) {
            totals.merge(row.getInt("ProductId"), decimal(row, "Quantity"), BigDecimal::add);
        }
        for (Map.Entry<Integer, BigDecimal> total : totals.entrySet()) {
            ProductRecord product = products().get(total.getKey());
            if (product != null) {
                product.getFields().put("Stock", total.getValue());
                products().save(product);
            }
        }
    }

    /**
     * Sets each counted product's Stock to the counted Quantity (the stocktake's Items), keeps
     * the stocktake accepted and tells the listener. Nothing changes when a product is missing.
     */
    public ProductRecord acceptStocktake(ProductRecord stocktake, ProductListener listener)
            throws DatabaseException, ProductNotFoundException {
        List<ProductRecord> counted = new ArrayList<>();
        for (ProductRecord line : (RecordList) stocktake.getValue("Items")) {
            ProductRecord product = loadProduct(line.getSection("ProductId"));
            product.getFields().put("Stock", decimal(line, "Quantity"));
            counted.add(product);
        }
        for (ProductRecord product : counted) {
            products().save(product);
        }
        ProductRecord row = new ProductRecord(stocktake.getFields());
        row.getFields().remove("Items");
        row.getFields().put("Accepted", true);
        ProductRecord saved = table("stocktakes", "StocktakeId").save(row);
        listener.done();
        return saved;
    }
}
