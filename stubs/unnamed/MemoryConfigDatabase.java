/*
 * Stand-in for the host's database layer: the services' store (ConfigDatabase) in memory, over
 * the tables of one named database (MemoryTable).
 */
package unnamed;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

import pl.com.insoft.pos72db.ArticleRecord;
import pl.com.insoft.pos72db.OperatorField;
import pl.com.insoft.pos72db.Pos72ReceiptDescription;
import pl.com.insoft.pos72db.ReceiptLineDescription;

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

    // Parameters of a module ("parameters") or of a configuration ("config_parameters"), one row
    // each: owner, group, name and value, under the field names the callers read.

    private List<ProductRecord> parameters(String table, String owner, Object ownerId, String group, String name,
            boolean prefix) {
        return table(table, "ParameterId").find(row -> String.valueOf(ownerId).equals(row.getString(owner))
                && group.equals(row.getString("group"))
                && (prefix ? row.getString("name").startsWith(name) : name.equals(row.getString("name"))));
    }

    private String readParameter(String table, String owner, Object ownerId, String group, String name) {
        List<ProductRecord> rows = parameters(table, owner, ownerId, group, name, false);
        return rows.isEmpty() ? null : rows.get(0).getString("value");
    }

    private void writeParameter(String table, String owner, Object ownerId, String group, String name, String value) {
        List<ProductRecord> rows = parameters(table, owner, ownerId, group, name, false);
        ProductRecord row = rows.isEmpty()
                ? new RecordValues().put(owner, String.valueOf(ownerId)).put("group", group).put("name", name)
                : rows.get(0);
        row.getFields().put("value", value);
        table(table, "ParameterId").save(row);
    }

    private void deleteParameters(String table, String owner, Object ownerId, String group, String name,
            boolean prefix) {
        parameters(table, owner, ownerId, group, name, prefix)
                .forEach(row -> table(table, "ParameterId").delete(row.getInt("ParameterId")));
    }

    @Override
    public String fetchParameterFrom(String module, String group, String name) {
        return readParameter("parameters", "module", module, group, name);
    }

    @Override
    public void storeParameterFrom(String module, String group, String name, String value) {
        writeParameter("parameters", "module", module, group, name, value);
    }

    @Override
    public void deleteParameter(String module, String group, String name) {
        deleteParameters("parameters", "module", module, group, name, false);
    }

    @Override
    public void deleteParameters(String module, String group, String name) {
        deleteParameters("parameters", "module", module, group, name, true);
    }

    @Override
    public RecordCursor queryParameters(String module, String[] groups) {
        List<String> wanted = Arrays.asList(groups);
        return new RecordCursor(table("parameters", "ParameterId")
                .find(row -> module.equals(row.getString("module")) && wanted.contains(row.getString("group"))));
    }

    @Override
    public String fetchConfigValue(ConfigSection section, String group, String name) {
        return readParameter("config_parameters", "section", section, group, name);
    }

    @Override
    public void storeConfigValue(ConfigSection section, String group, String name, String value) {
        writeParameter("config_parameters", "section", section, group, name, value);
    }

    @Override
    public void deleteConfigValue(ConfigSection section, String group, String name) {
        deleteParameters("config_parameters", "section", section, group, name, false);
    }

    @Override
    public void deleteConfigValues(ConfigSection section, String group, String name) {
        deleteParameters("config_parameters", "section", section, group, name, true);
    }

    private List<ProductRecord> configValues(String key, String type) {
        return table("config_values", "ConfigValueId")
                .find(row -> key.equals(row.getString("Key")) && type.equals(row.getString("Type")));
    }

    @Override
    public String fetchConfigValue(String key, String type) {
        List<ProductRecord> rows = configValues(key, type);
        return rows.isEmpty() ? null : rows.get(0).getString("Value");
    }

    @Override
    public void storeConfigValue(String key, String type, String value, boolean simulate) {
        if (!simulate) {
            List<ProductRecord> rows = configValues(key, type);
            ProductRecord row = rows.isEmpty() ? new RecordValues().put("Key", key).put("Type", type) : rows.get(0);
            row.getFields().put("Value", value);
            table("config_values", "ConfigValueId").save(row);
        }
    }

    @Override
    public void deleteConfigValue(String key, String type) {
        configValues(key, type).forEach(row -> table("config_values", "ConfigValueId").delete(row.getInt("ConfigValueId")));
    }

    @Override
    public RecordCursor fetchWorkstations(boolean onlyActive, WorkstationFilter... filters) {
        return new RecordCursor(table("workstations", "WorkstationId").find(row -> (!onlyActive || Boolean.TRUE.equals(
                row.getValue("Active"))) && Arrays.stream(filters).allMatch(filter -> filter.matches(row))));
    }

    @Override
    public boolean hasWorkstationConfig(String workstationName) {
        ProductRecord workstation = table("workstations", "WorkstationId").first("Name", workstationName);
        return workstation != null && workstation.has("ConfigId");
    }

    @Override
    public List<ProductRecord> fetchCashGroups(boolean onlyActive) {
        return table("cash_groups", "CashGroupId").find(row -> !onlyActive || Boolean.TRUE.equals(row.getValue("Active")));
    }

    @Override
    public void storeConfigRefreshRequest(String workstationName, ConfigRefreshRequest request) {
        ProductRecord row = new ProductRecord(request.getRecord().getFields());
        row.getFields().put("Workstation", workstationName);
        table("config_refresh_requests", "RequestId").save(row);
    }

    @Override
    public int nextPcLoyaltyRequestNumber() {
        return MemoryTable.increment(database, "PcLoyaltyRequest");
    }

    @Override
    public boolean checkConnection(CompletionLatch latch) {
        try {
            return isConnected();
        } finally {
            latch.countDown();
        }
    }

    // Products and stock: the tables products, stock_locks, serials, batches, recipes,
    // product_params, units, categories with category_values, and access_rights.

    private MemoryTable products() {
        return table("products", "ProductId");
    }

    private MemoryTable batches() {
        return table("batches", "BatchId");
    }

    private static ProductRecord found(ProductRecord row, String what) throws DatabaseException {
        if (row == null) {
            throw new DatabaseException("Brak w bazie: " + what);
        }
        return row;
    }

    private static BigDecimal number(ProductRecord row, String field) {
        return row.has(field) ? new BigDecimal(row.getString(field)) : BigDecimal.ZERO;
    }

    private static ConfigSection[] ids(List<ProductRecord> rows, String message) throws ProductNotFoundException {
        if (rows.isEmpty()) {
            throw new ProductNotFoundException(message);
        }
        return rows.stream().map(row -> row.getSection("ProductId")).toArray(ConfigSection[]::new);
    }

    @Override
    public ProductRecord readProduct(ConfigSection id) throws ProductNotFoundException {
        ProductRecord row = products().get(id.getId());
        if (row == null) {
            throw new ProductNotFoundException("Nie ma towaru o id: " + id);
        }
        return row;
    }

    @Override
    public ProductRecord[] readProducts(ConfigSection[] ids) {
        return Arrays.stream(ids).map(id -> products().get(id.getId())).filter(Objects::nonNull)
                .toArray(ProductRecord[]::new);
    }

    @Override
    public RecordCursor openProducts(List<ConfigSection> ids) {
        return new RecordCursor(Arrays.asList(readProducts(ids.toArray(new ConfigSection[0]))));
    }

    @Override
    public ArrayList<ProductRecord> readProductsWithOptions(ConfigSection[] ids, boolean active, boolean params)
            throws ProductNotFoundException {
        ArrayList<ProductRecord> found = new ArrayList<>();
        for (ConfigSection id : ids) {
            ProductRecord product = readProduct(id);
            if (params) {
                product.getFields().put("Params", readProductParams(id.getId()));
            }
            if (!active || Boolean.TRUE.equals(product.getValue("Active"))) {
                found.add(product);
            }
        }
        return found;
    }

    @Override
    public ProductRecord saveProduct(ProductRecord product) throws ProductNotFoundException {
        ProductRecord row = new ProductRecord(product.getFields());
        if (row.getInt("ProductId") > 0) {
            row = readProduct(row.getSection("ProductId"));
            row.getFields().putAll(product.getFields());
        }
        // A changed product needs its shelf label printed again.
        row.getFields().remove("LabelPrinted");
        row.getFields().put("Modified", ParsedDate.now());
        return products().save(row);
    }

    @Override
    public void deleteProduct(ConfigSection id) throws DatabaseException {
        if (!products().delete(id.getId())) {
            throw new DatabaseException("Brak w bazie: towar " + id);
        }
    }

    @Override
    public void setProductActive(ConfigSection id, boolean active) throws DatabaseException {
        ProductRecord row = found(products().get(id.getId()), "towar " + id);
        row.getFields().put("Active", active);
        products().save(row);
    }

    @Override
    public String readProductSet(ConfigSection id) throws DatabaseException {
        return found(products().get(id.getId()), "towar " + id).getString("ProductSet");
    }

    @Override
    public ConfigSection[] findProductsByCode(String code) throws ProductNotFoundException {
        return ids(products().where("Barcode", code),
                Messages.getBundle().getString("TProductManager.Nie_ma_towaru_o_kodzie") + ": " + code);
    }

    @Override
    public ConfigSection[] findProductsByCodeRange(String start, String end, boolean append)
            throws ProductNotFoundException {
        return ids(products().find(p -> p.has("Barcode") && p.getString("Barcode").compareTo(start) >= 0
                && (p.getString("Barcode").compareTo(end) <= 0 || append && p.getString("Barcode").startsWith(end))),
                "Nie ma towarów o kodach od " + start + " do " + end);
    }

    @Override
    public ConfigSection[] findProductsChanged(ParsedDate start, ParsedDate end) throws ProductNotFoundException {
        return ids(products().find(p -> p.getValue("Modified") instanceof ParsedDate date
                && date.compareTo(start) >= 0 && date.compareTo(end) <= 0),
                "Nie ma towarów zmienionych od " + start + " do " + end);
    }

    @Override
    public ConfigSection[] findProductsByArticle(int articleId) {
        return products().where("ArticleId", articleId).stream().map(p -> p.getSection("ProductId"))
                .toArray(ConfigSection[]::new);
    }

    @Override
    public ArrayList<ArticleRecord> readArticleProducts(int articleId) {
        ArrayList<ArticleRecord> found = new ArrayList<>();
        products().where("ArticleId", articleId).forEach(p -> found.add(new ArticleRecord(p.getFields())));
        return found;
    }

    @Override
    public ConfigSection findProductIdByExternalId(String externalId) {
        ProductRecord row = products().first("ExternalId", externalId);
        return row == null ? new ConfigSection(0) : row.getSection("ProductId");
    }

    @Override
    public StockState getStockState() {
        return StockState.valueOf(settings.getOrDefault("StockState", "YES"));
    }

    @Override
    public BigDecimal readStock(ConfigSection productId) throws DatabaseException {
        BigDecimal stock = number(found(products().get(productId.getId()), "towar " + productId), "Stock");
        for (ProductRecord lock : table("stock_locks", "LockId").where("ProductId", productId)) {
            stock = stock.subtract(number(lock, "Quantity"));
        }
        return stock;
    }

    @Override
    public synchronized boolean lockStock(ConfigSection productId, CaptionSource quantity, boolean movement)
            throws DatabaseException {
        BigDecimal available = readStock(productId);
        if (movement) {
            ProductRecord row = products().get(productId.getId());
            row.getFields().put("Stock", number(row, "Stock").subtract(quantity.getValue()));
            products().save(row);
        } else if (available.compareTo(quantity.getValue()) >= 0) {
            table("stock_locks", "LockId").save(new RecordValues().put("ProductId", productId.getId())
                    .put("Quantity", quantity.getValue()));
        } else {
            return false;
        }
        return true;
    }

    private List<ProductRecord> serials(String serial) throws ProductNotFoundException {
        List<ProductRecord> rows = table("serials", "SerialId").where("Serial", serial);
        if (rows.isEmpty()) {
            throw new ProductNotFoundException("Nie ma towaru o numerze seryjnym: " + serial);
        }
        return rows;
    }

    @Override
    public HashMap<String, CaptionSource> readSerialStock(String[] serials) throws ProductNotFoundException {
        HashMap<String, CaptionSource> stock = new HashMap<>();
        for (String serial : serials) {
            stock.put(serial, Quantities.of(number(serials(serial).get(0), "Quantity")));
        }
        return stock;
    }

    @Override
    public ProductRecord[] readProductsBySerial(String serial) throws ProductNotFoundException {
        return readProducts(serials(serial).stream().map(row -> row.getSection("ProductId"))
                .toArray(ConfigSection[]::new));
    }

    @Override
    public HashMap<String, RecordList> readBatches(ConfigSection[] products) throws ProductNotFoundException {
        HashMap<String, RecordList> batches = new HashMap<>();
        for (ConfigSection id : products) {
            readProduct(id);
            batches.put(id.toString(), new RecordList(batches().where("ProductId", id)));
        }
        return batches;
    }

    @Override
    public ProductRecord readBatch(int batchId) throws ProductNotFoundException {
        ProductRecord row = batches().get(batchId);
        if (row == null) {
            throw new ProductNotFoundException("Nie ma partii o id: " + batchId);
        }
        return row;
    }

    @Override
    public ProductRecord readProductForBatch(ConfigSection productId, ParsedDate batchDate) throws DatabaseException {
        ProductRecord product = found(products().get(productId.getId()), "towar " + productId);
        batches().find(b -> productId.toString().equals(b.getString("ProductId"))
                && batchDate.format("yyyy-MM-dd").equals(b.getString("BatchDate")))
                .forEach(b -> product.getFields().putAll(b.getFields()));
        return product;
    }

    @Override
    public void markLabelsPrinted(Set<ConfigSection> productIds) throws DatabaseException {
        for (ConfigSection id : productIds) {
            ProductRecord row = found(products().get(id.getId()), "towar " + id);
            row.getFields().put("LabelPrinted", true);
            products().save(row);
        }
    }

    @Override
    public HashSet<ConfigSection> readProductsWithoutLabel() {
        HashSet<ConfigSection> ids = new HashSet<>();
        products().find(p -> !Boolean.TRUE.equals(p.getValue("LabelPrinted")))
                .forEach(p -> ids.add(p.getSection("ProductId")));
        return ids;
    }

    @Override
    public RecipeTemplateList readRecipeTemplates(StockQuery query, List<StockQuery> filter, boolean archive) {
        RecipeTemplateList rows = new RecipeTemplateList();
        rows.addAll(table("recipes", "RecipeId").find(r -> query.getProductId().toString().equals(r.getString("ProductId"))
                && (archive || !Boolean.TRUE.equals(r.getValue("Archived")))
                && (filter == null || filter.stream()
                        .anyMatch(q -> q.getProductId().toString().equals(r.getString("IngredientId"))))));
        return rows.isEmpty() ? null : rows;
    }

    @Override
    public RecipeLinkList readRecipeLinks(List<StockQuery> queries, boolean archive) {
        RecipeLinkList links = new RecipeLinkList();
        for (StockQuery query : queries) {
            RecipeTemplateList rows = readRecipeTemplates(query, null, archive);
            for (ProductRecord row : rows == null ? new RecipeTemplateList() : rows) {
                row.getFields().put("Quantity", number(row, "Quantity").multiply(query.getQuantity().getValue()));
                links.add(row);
            }
        }
        return links;
    }

    @Override
    public HashMap<String, String> readProductParams(int productId) {
        HashMap<String, String> params = new HashMap<>();
        table("product_params", "ParamId").where("ProductId", productId)
                .forEach(row -> params.put(row.getString("Name"), row.getString("Value")));
        return params;
    }

    @Override
    public void saveProductParams(int productId, Map<String, String> params) {
        MemoryTable table = table("product_params", "ParamId");
        table.where("ProductId", productId).forEach(row -> table.delete(row.getInt("ParamId")));
        params.forEach((name, value) -> table.save(new RecordValues().put("ProductId", productId)
                .put("Name", name).put("Value", value)));
    }

    @Override
    public ProductRecord readUnit(ConfigSection id) throws DatabaseException {
        return found(table("units", "UnitNameId").get(id.getId()), "jednostka " + id);
    }

    @Override
    public ProductRecord readCategory(ConfigSection id) throws DatabaseException {
        return withValues(found(table("categories", "CategoryId").get(id.getId()), "kategoria " + id));
    }

    private ProductRecord withValues(ProductRecord category) {
        category.getFields().put("Values", new RecordList(table("category_values", "ValueId").where("CategoryId", category.getValue("CategoryId"))));
        return category;
    }

    @Override
    public boolean isAllowed(AccessRight right) {
        return table("access_rights", "RightId").first("Name", right) != null;
    }

    @Override
    public void addStockListener(Runnable listener) {
        products().addListener(listener);
    }

    @Override
    public void addBatchListener(Runnable listener) {
        batches().addListener(listener);
    }

    // Cashiers, their shifts and the cash (CashierService): tables cashiers, operator_profiles,
    // access_rights, shifts, cash (one row a movement: ShiftId, CurrencyId, PaymentFormId, Kind,
    // Amount), shift_reports, currencies, payment_forms, authorisations, rcp_events. A shift's sales
    // are its cashier's receipts (a cash payment is one by the default payment form, a card payment
    // one with a card number); its pay-ins and pay-outs are the PAY_IN and PAY_OUT documents
    // (Amount, PaymentFormId, by default the default form) its cashier saved during it.

    private MemoryTable cashiers() {
        return table("cashiers", "OperatorId");
    }

    private MemoryTable shifts() {
        return table("shifts", "ShiftId");
    }

    private static Timestamp now() {
        return ParsedDate.now().toTimestamp();
    }

    private static Timestamp time(ProductRecord row, String field) {
        return (Timestamp) row.getValue(field);
    }

    private ProductRecord openShift(ConfigSection cashierId) {
        var open = shifts().find(shift -> !shift.has("ShiftStop") && cashierId.equals(shift.getSection("CashierId")));
        return open.isEmpty() ? null : open.get(0);
    }

    /**
     * The shift with its stop, its cash totals nested per currency, and the counts of its receipts.
     */
    private ProductRecord closingData(ProductRecord shift, Timestamp stop) {
        ProductRecord data = new ProductRecord(shift.getFields());
        data.getFields().put("ShiftStop", stop);
        data.getFields().putIfAbsent("OperatorId", shift.getValue("CashierId"));
        RecordArray currencies = new RecordArray(RecordType.STRUCT);
        Map<Integer, RecordArray> forms = new LinkedHashMap<>();
        for (ProductRecord total : cashTotals(List.of(data))) {
            forms.computeIfAbsent(total.getInt("CurrencyId"), id -> {
                RecordArray currencyForms = new RecordArray(RecordType.STRUCT);
                currencies.add(new RecordValues().put("CurrencyId", new ConfigSection(id)).put("PaymentForms", currencyForms));
                return currencyForms;
            }).add(total);
        }
        data.getFields().put("CurrencyInfo", currencies);
        int cashForm = paymentForms().first("IsDefault", true).getInt("PaymentFormId");
        List<ProductRecord> receipts = documentsOf(data, DocumentType.RECEIPT);
        List<ProductRecord> lines = new ArrayList<>();
        receipts.forEach(receipt -> lines.addAll(items().where("DocumentId", receipt.getInt("DocumentId"))));
        data.getFields().put("TotalReceiptCount", receipts.size());
        data.getFields().put("ReceiptWithCashCount", receipts.stream().filter(receipt -> receipt.getList("Payments").stream()
                .anyMatch(payment -> payment.getInt("PaymentFormId") == cashForm)).count());
        data.getFields().put("ReceiptWithCardCount", receipts.stream().filter(receipt -> receipt.getList("Payments").stream()
                .anyMatch(payment -> payment.has("CardNumber") && !payment.getString("CardNumber").isEmpty())).count());
        data.getFields().put("ReceiptItemCount", lines.size());
        data.getFields().put("TotalReceiptItemsCount", lines.stream().map(line -> number(line, "Quantity")).reduce(BigDecimal.ZERO, BigDecimal::add));
        return data;
    }

    /**
     * The shifts' cash per currency and payment form: each kind of movement added up under its
     * name and counted under its count (a sale's, Total, under Counter).
     */
    private RecordList cashTotals(List<ProductRecord> shifts) {
        Set<Integer> ids = new HashSet<>();
        shifts.forEach(shift -> ids.add(shift.getInt("ShiftId")));
        Map<String, RecordValues> totals = new LinkedHashMap<>();
        List<ProductRecord> movements = table("cash", "CashId").find(row -> ids.contains(row.getInt("ShiftId")));
        shifts.forEach(shift -> movements.addAll(sales(shift)));
        for (ProductRecord cash : movements) {
            RecordValues total = totals.computeIfAbsent(cash.getInt("CurrencyId") + "/" + cash.getInt("PaymentFormId"), key ->
                    new RecordValues().put("CurrencyId", cash.getSection("CurrencyId")).put("PaymentFormId", cash.getSection("PaymentFormId")));
            String kind = cash.getString("Kind");
            String count = kind.equals("Total") ? "Counter" : kind + "Count";
            total.put(kind, ShiftData.amount(total, kind).add(ShiftData.amount(cash, "Amount")).getValue());
            total.put(count, total.getInt(count) + 1);
        }
        return new RecordList(totals.values());
    }

    @Override
    public void addChangeListener(Runnable listener) {
        cashiers().addListener(listener);
    }

    @Override
    public RecordCursor readCashiers() {
        return new RecordCursor(cashiers().all());
    }

    @Override
    public ProductRecord readCashier(ConfigSection cashierId) throws DatabaseException {
        return found(cashiers().get(cashierId.getId()), "kasjer " + cashierId);
    }

    @Override
    public ProductRecord saveCashier(ProductRecord cashier) {
        return cashiers().save(cashier);
    }

    @Override
    public void deleteCashier(ConfigSection cashierId) throws DatabaseException {
        found(cashiers().get(cashierId.getId()), "kasjer " + cashierId);
        cashiers().delete(cashierId.getId());
    }

    @Override
    public String readOperatorName(ConfigSection operatorId, OperatorField field, String defaultName)
            throws DatabaseException {
        ProductRecord operator = readCashier(operatorId);
        return operator.has(field.getColumn()) ? operator.getString(field.getColumn()) : defaultName;
    }

    @Override
    public void updateOperator(ConfigSection operatorId, OperatorField field, String value, String untilDate)
            throws DatabaseException {
        ProductRecord operator = readCashier(operatorId);
        operator.getFields().put(field.getColumn(), value);
        operator.getFields().put(field.getColumn() + "Until", untilDate);
        cashiers().save(operator);
    }

    @Override
    public RecordCursor readOperatorProfiles() {
        return new RecordCursor(table("operator_profiles", "ProfileId").all());
    }

    @Override
    public OperatorProfile getOperatorProfile(ConfigSection cashierId) throws ParameterLookupException {
        ProductRecord cashier = cashiers().get(cashierId.getId());
        ProductRecord profile = cashier == null ? null : table("operator_profiles", "ProfileId").get(cashier.getInt("ProfileId"));
        if (profile == null) {
            throw new ParameterLookupException("Operator " + cashierId + " nie ma profilu");
        }
        return new OperatorProfile(profile);
    }

    @Override
    public ProductRecord loginCashier(ConfigSection cashierId, LoginOptions options, ProductRecord record, boolean resumeShift)
            throws CashierLoginException {
        ProductRecord cashier = cashiers().get(cashierId.getId());
        if (cashier == null || Boolean.FALSE.equals(cashier.getValue("Active"))) {
            throw new CashierLoginException(ParameterErrorCode.UNKNOWN_CASHIER, "Nie ma aktywnego kasjera " + cashierId);
        }
        ProductRecord shift = openShift(cashierId);
        if (shift != null && !resumeShift) {
            throw new CashierLoginException(ParameterErrorCode.SHIFT_OPEN, "Kasjer " + cashierId + " ma otwartą zmianę");
        }
        if (shift == null) {
            shift = record == null ? new ProductRecord() : new ProductRecord(record.getFields());
            shift.getFields().put("CashierId", cashierId);
            shift.getFields().put("CashierName", cashier.getString("Name"));
            shift.getFields().put("PointId", options.getPointId());
            shift.getFields().put("ShiftStart", now());
        } else if (shift.has("BreakStart")) {
            long breakMillis = System.currentTimeMillis() - time(shift, "BreakStart").getTime();
            shift.getFields().remove("BreakStart");
            shift.getFields().put("BreakInSec", shift.getInt("BreakInSec") + (int) (breakMillis / 1000));
        }
        shift.getFields().put("LoggedIn", true);
        return shifts().save(shift);
    }

    @Override
    public ProductRecord logoutCashier(ConfigSection cashierId, boolean closeShift, ProductRecord record)
            throws ParameterAccessException {
        ProductRecord shift = openShift(cashierId);
        if (shift == null || !Boolean.TRUE.equals(shift.getValue("LoggedIn"))) {
            throw new ParameterAccessException("Kasjer " + cashierId + " nie jest zalogowany");
        }
        Timestamp now = now();
        if (record != null) {
            shift.getFields().putAll(record.getFields());
        }
        shift.getFields().put("LoggedIn", false);
        shift.getFields().put(closeShift ? "ShiftStop" : "BreakStart", now);
        return closingData(shifts().save(shift), now);
    }

    @Override
    public void emergencyLogout(ConfigSection cashierId) throws DatabaseException {
        ProductRecord shift = found(openShift(cashierId), "otwarta zmiana kasjera " + cashierId);
        shift.getFields().put("LoggedIn", false);
        shift.getFields().put("ShiftStop", now());
        shifts().save(shift);
    }

    @Override
    public boolean isLoggedIn(ConfigSection cashierId) {
        ProductRecord shift = openShift(cashierId);
        return shift != null && Boolean.TRUE.equals(shift.getValue("LoggedIn"));
    }

    @Override
    public ProductRecord readShiftClosingData(ConfigSection cashierId, ParsedDate date) throws DatabaseException {
        ProductRecord shift = found(openShift(cashierId), "otwarta zmiana kasjera " + cashierId);
        return closingData(shift, date == null ? now() : date.toTimestamp());
    }

    @Override
    public ProductRecord readLatestShiftAmounts(ConfigSection cashierId) throws DatabaseException {
        List<ProductRecord> started = shifts().where("CashierId", cashierId);
        ProductRecord latest = found(started.isEmpty() ? null : started.get(started.size() - 1), "zmiana kasjera " + cashierId);
        return closingData(latest, latest.has("ShiftStop") ? time(latest, "ShiftStop") : now());
    }

    @Override
    public RecordCursor readShiftList(ParsedDate from, ParsedDate to, ConfigSection pointId) {
        return new RecordCursor(shifts().find(shift -> {
            Timestamp start = time(shift, "ShiftStart");
            return !start.before(from.toTimestamp()) && !start.after(to.toTimestamp())
                    && (pointId == null || pointId.equals(shift.getSection("PointId")));
        }));
    }

    @Override
    public ConfigSection readCashierId(ConfigSection shiftId) throws DatabaseException {
        return found(shifts().get(shiftId.getId()), "zmiana " + shiftId).getSection("CashierId");
    }

    @Override
    public void saveShiftReport(ProductRecord report) {
        table("shift_reports", "ShiftId").save(report);
    }

    @Override
    public RecordList readShiftReports(ParsedDate day) {
        return new RecordList(table("shift_reports", "ShiftId").find(report ->
                time(report, "ShiftStop").toLocalDateTime().toLocalDate().equals(day.getValue().toLocalDate())));
    }

    /**
     * The documents of the type, cancelled ones left out, that the shift's cashier saved during
     * the shift.
     */
    private List<ProductRecord> documentsOf(ProductRecord shift, DocumentType type) {
        Timestamp stop = shift.has("ShiftStop") ? time(shift, "ShiftStop") : now();
        return documents().find(row -> type.name().equals(row.getString("Type")) && !Boolean.TRUE.equals(row.getValue("Cancelled"))
                && shift.getSection("CashierId").equals(row.getSection("CashierId"))
                && !date(row).toTimestamp().before(time(shift, "ShiftStart")) && !date(row).toTimestamp().after(stop));
    }

    /**
     * The payments of the receipts the shift's cashier sold during the shift, as its sales, and
     * its pay-ins and pay-outs, in the default currency.
     */
    private List<ProductRecord> sales(ProductRecord shift) {
        ConfigSection currency = table("currencies", "CurrencyId").first("IsDefault", true).getSection("CurrencyId");
        ConfigSection cashForm = paymentForms().first("IsDefault", true).getSection("PaymentFormId");
        List<ProductRecord> sales = new ArrayList<>();
        for (ProductRecord receipt : documentsOf(shift, DocumentType.RECEIPT)) {
            receipt.getList("Payments").forEach(payment -> sales.add(new RecordValues().put("CurrencyId", currency)
                    .put("PaymentFormId", payment.getSection("PaymentFormId")).put("Kind", "Total").put("Amount", payment.getValue("Amount"))));
        }
        for (DocumentType type : List.of(DocumentType.PAY_IN, DocumentType.PAY_OUT)) {
            for (ProductRecord document : documentsOf(shift, type)) {
                sales.add(new RecordValues().put("CurrencyId", currency).put("PaymentFormId", document.has("PaymentFormId")
                        ? document.getSection("PaymentFormId") : cashForm).put("Kind", type == DocumentType.PAY_IN ? "PaymentIn" : "PaymentOut")
                        .put("Amount", document.getValue("Amount")));
            }
        }
        return sales;
    }

    @Override
    public RecordList readCashBoxState() {
        return cashTotals(shifts().find(shift -> !shift.has("ShiftStop")));
    }

    @Override
    public RecordList readCassetteState(ParsedDate date, int count) {
        List<ProductRecord> started = shifts().find(shift -> !time(shift, "ShiftStart").after(date.toTimestamp()));
        return cashTotals(started.subList(Math.max(0, started.size() - count), started.size()));
    }

    @Override
    public ProductRecord readCurrency(ConfigSection currencyId) throws DatabaseException {
        return found(table("currencies", "CurrencyId").get(currencyId.getId()), "waluta " + currencyId);
    }

    @Override
    public ProductRecord readPaymentForm(ConfigSection paymentFormId) throws DatabaseException {
        return found(table("payment_forms", "PaymentFormId").get(paymentFormId.getId()), "forma płatności " + paymentFormId);
    }

    @Override
    public RecordList readPaymentForms() {
        return new RecordList(table("payment_forms", "PaymentFormId").all());
    }

    @Override
    public void saveAuthorisation(AuthorisationOperation operation, ConfigSection posId, String data) {
        table("authorisations", "AuthorisationId").save(new RecordValues().put("Operation", operation.name())
                .put("PosId", posId).put("Data", data).put("Date", now()));
    }

    @Override
    public ProductRecord saveRcpEvent(ConfigSection operatorId, boolean isStart) {
        return table("rcp_events", "EventId").save(new RecordValues().put("OperatorId", operatorId)
                .put("IsStart", isStart).put("Date", now()));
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
        return table("categories", "CategoryId").all().stream().map(this::withValues).toList();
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

    // Documents, receipts and payment forms (ThreadedPosService): the tables "documents" and
    // "document_items", "frozen_bills" (items inside), "payments", "document_links", "recipes" and
    // "recipe_entries", "discount_rules", "shop_info" (1 the shop, 2 the company), "drawer_log",
    // "fuel_transactions", "fiscal_reports" (Date, Daily, Kind) and "access_rights".

    private int seenChanges = 0;

    private MemoryTable documents() {
        return table("documents", "DocumentId");
    }

    private MemoryTable items() {
        return table("document_items", "ItemId");
    }

    private MemoryTable frozenBills() {
        return table("frozen_bills", "BillId");
    }

    private MemoryTable paymentForms() {
        return table("payment_forms", "PaymentFormId");
    }

    private static ProductRecord found(ProductRecord row, String what, Object key) throws DatabaseException {
        if (row == null) {
            throw new DatabaseException("Brak " + what + ": " + key);
        }
        return row;
    }

    private static ProductRecord last(List<ProductRecord> rows) {
        return rows.isEmpty() ? null : rows.get(rows.size() - 1);
    }

    private static ParsedDate date(ProductRecord row) {
        return (ParsedDate) row.getValue("Date");
    }

    private static boolean within(ProductRecord row, ParsedDate start, ParsedDate end) {
        return (start == null || date(row).compareTo(start) >= 0) && (end == null || date(row).compareTo(end) <= 0);
    }

    private static ParsedDate latest(List<ProductRecord> rows) {
        return rows.stream().map(MemoryConfigDatabase::date).max(ParsedDate::compareTo).orElse(null);
    }

    private ProductRecord withItems(ProductRecord document) {
        List<ProductRecord> lines = items().where("DocumentId", document.getInt("DocumentId"));
        return lines.isEmpty() ? document : RecordMerger.copy(document).put("Items", lines);
    }

    @Override
    public void addListener(Runnable listener) {
        paymentForms().addListener(listener);
        listener.run();
    }

    @Override
    public synchronized boolean hasChanges() {
        int changes = MemoryTable.counter(database, "DocumentChanges");
        boolean changed = changes != seenChanges;
        seenChanges = changes;
        return changed;
    }

    @Override
    public ProductRecord findPaymentForm(String name) throws DatabaseException {
        return found(paymentForms().first("Name", name), "formy p\u0142atno\u015bci", name);
    }

    @Override
    public ProductRecord savePaymentForm(ProductRecord form) {
        return paymentForms().save(form);
    }

    @Override
    public void deletePaymentForm(ConfigSection key) throws DatabaseException {
        if (!paymentForms().delete(key.getId())) {
            throw new DatabaseException("Brak formy p\u0142atno\u015bci: " + key);
        }
    }

    private String counterName(DocumentType type, int counterId, ParsedDate date) {
        return "Document/" + type + "/" + counterId + "/" + date.format("yyyy");
    }

    @Override
    public int readCounter(DocumentType type, int counterId, ParsedDate date) {
        return MemoryTable.counter(database, counterName(type, counterId, date));
    }

    @Override
    public void incrementCounter(DocumentType type, int counterId, ParsedDate date, int step) {
        synchronized (MemoryTable.class) {
            MemoryTable.setCounter(database, counterName(type, counterId, date), readCounter(type, counterId, date) + step);
        }
    }

    @Override
    public String createDocumentNumber(DocumentType type, ParsedDate date, int counterId, int usage) {
        synchronized (MemoryTable.class) {
            int number = readCounter(type, counterId, date) + 1;
            incrementCounter(type, counterId, date, usage);
            return type + "/" + number + "/" + date.format("yyyy");
        }
    }

    @Override
    public int readSystemReceiptNumber() {
        return MemoryTable.increment(database, "SystemReceiptNumber");
    }

    @Override
    public ProductRecord createDocument(ProductRecord from) {
        RecordValues document = from == null ? new RecordValues() : RecordMerger.copy(from);
        document.getFields().remove("DocumentId");
        return saveDocument(document.put("Current", true));
    }

    @Override
    public ProductRecord saveDocument(ProductRecord document) {
        RecordValues row = RecordMerger.copy(document);
        boolean withLines = row.getFields().remove("Items") != null;
        if (!row.has("Date")) {
            row.put("Date", ParsedDate.now());
        }
        ProductRecord saved = documents().save(row.put("UpdatedAt", ParsedDate.now()));
        int id = saved.getInt("DocumentId");
        if (withLines) {
            items().where("DocumentId", id).forEach(item -> items().delete(item.getInt("ItemId")));
            for (ProductRecord item : document.getList("Items")) {
                RecordValues line = RecordMerger.copy(item).put("DocumentId", id);
                items().save(line.put("StoreId", saved.getValue("StoreId")).put("PosId", saved.getValue("PosId"))
                        .put("Date", line.has("Date") ? line.getValue("Date") : saved.getValue("Date")));
            }
        }
        MemoryTable.increment(database, "DocumentChanges");
        return withItems(saved);
    }

    @Override
    public ProductRecord closeDocument(ProductRecord document) {
        return saveDocument(RecordMerger.copy(document).put("Current", false));
    }

    @Override
    public ProductRecord readCurrentDocument() {
        ProductRecord current = last(documents().where("Current", true));
        return current == null ? null : withItems(current);
    }

    @Override
    public ProductRecord readDocument(ConfigSection key) throws DatabaseException {
        return withItems(found(documents().get(key.getId()), "dokumentu", key));
    }

    @Override
    public ProductRecord readDocument(DocumentType type, ConfigSection key) throws DatabaseException {
        ProductRecord document = readDocument(key);
        if (!type.name().equals(document.getString("Type"))) {
            throw new DatabaseException("Dokument " + key + " nie jest typu " + type);
        }
        return document;
    }

    @Override
    public ProductRecord readReceipt(ConfigSection key, boolean keepConnection) throws DatabaseException {
        // An in-memory store holds no connection to keep.
        return readDocument(key);
    }

    @Override
    public ProductRecord updateDocument(ConfigSection key, ProductRecord changes) throws DatabaseException {
        RecordValues document = RecordMerger.copy(found(documents().get(key.getId()), "dokumentu", key));
        document.getFields().putAll(changes.getFields());
        return saveDocument(document);
    }

    @Override
    public void cancelDocument(ConfigSection key) throws DatabaseException {
        updateDocument(key, new RecordValues().put("Cancelled", true));
    }

    @Override
    public ProductRecord saveCancelledDocument(ProductRecord document, int mode, CancelReason reason, boolean flag) {
        return saveDocument(RecordMerger.copy(document).put("Cancelled", true).put("CancelMode", mode)
                .put("CancelReason", reason == null ? null : reason.toString()).put("Flag", flag));
    }

    @Override
    public ProductRecord saveCancelledDocument(ProductRecord document, ProductRecord payIn, DocumentType type) {
        RecordValues row = RecordMerger.copy(document).put("Type", type.name()).put("Cancelled", true);
        ProductRecord savedPayIn = payIn == null ? null : saveDocument(RecordMerger.copy(payIn).put("Type", DocumentType.PAY_IN.name()));
        if (savedPayIn != null) {
            row.put("PayInId", savedPayIn.getValue("DocumentId"));
        }
        return RecordMerger.copy(saveDocument(row)).put("ResultPayIn", savedPayIn);
    }

    @Override
    public void saveDocumentLink(ConfigSection first, ConfigSection second, int kind) throws DatabaseException {
        readDocument(first);
        readDocument(second);
        table("document_links", "LinkId").save(new RecordValues().put("FirstId", first.getId()).put("SecondId", second.getId()).put("Kind", kind));
    }

    @Override
    public RecordCursor readDocumentList(int[] types, ParsedDate start, ParsedDate end, DocumentFilter filter,
            ConfigSection customer, Integer maxCount, DocumentSorter sorter) {
        List<String> names = new ArrayList<>();
        for (int type : types == null ? new int[0] : types) {
            names.add(DocumentType.values()[type].name());
        }
        List<ProductRecord> found = documents().find(row -> (names.isEmpty() || names.contains(row.getString("Type")))
                && within(row, start, end) && (filter == null || filter.matches(row))
                && (customer == null || customer.isEmpty() || customer.getId() == row.getInt("CustomerId")));
        if (sorter != null) {
            found.sort(sorter);
        }
        return new RecordCursor(maxCount == null ? found : found.subList(0, Math.min(maxCount, found.size())));
    }

    @Override
    public RecordCursor readDocuments(DocumentType type, ParsedDate start, ParsedDate end, ConfigSection customer) {
        return readDocumentList(new int[] {type.ordinal()}, start, end, null, customer, null, null);
    }

    @Override
    public RecordCursor readReceiptsByReference(String refReceiptNumber, ReceiptStatus status) {
        return new RecordCursor(documents().find(row -> refReceiptNumber.equals(row.getString("RefReceiptNumber"))
                && (status == null || status.getCode().equals(row.getString("Status")))));
    }

    @Override
    public ConfigSection readLastDocument(int storeId, int posId) {
        ProductRecord document = last(documents().find(row -> row.getInt("StoreId") == storeId && row.getInt("PosId") == posId));
        return document == null ? null : document.getSection("DocumentId");
    }

    @Override
    public ProductRecord readLastDocument(DocumentType type) {
        ProductRecord document = last(documents().where("Type", type));
        return document == null ? null : withItems(document);
    }

    @Override
    public ProductRecord readReceiptByIds(int storeId, int posId) throws DatabaseException {
        return withItems(found(last(documents().find(row -> DocumentType.RECEIPT.name().equals(row.getString("Type"))
                && row.getInt("StoreId") == storeId && row.getInt("PosId") == posId)), "paragonu", storeId + "/" + posId));
    }

    @Override
    public boolean hasDocumentsBefore(int zNumber, ConfigSection pos, ParsedDate date) {
        return !documents().find(row -> row.getInt("ZNumber") == zNumber && row.getInt("PosId") == pos.getId()
                && date(row).compareTo(date) < 0).isEmpty();
    }

    @Override
    public void markPrinted(DocumentType type, boolean printed, String[] numbers) {
        for (ProductRecord row : documents().where("Type", type)) {
            if (Arrays.asList(numbers).contains(row.getString("Number"))) {
                saveDocument(RecordMerger.copy(row).put("Printed", printed));
            }
        }
    }

    @Override
    public void updatePayment(ConfigSection receipt, ProductRecord payment) throws DatabaseException {
        updateDocument(receipt, payment);
        table("payments", "PaymentId").save(RecordMerger.copy(payment).put("DocumentId", receipt.getId()).put("Date", ParsedDate.now()));
    }

    @Override
    public int countPayments(ConfigSection receipt) {
        return table("payments", "PaymentId").where("DocumentId", receipt.getId()).size();
    }

    private void moveItems(int from, int to) {
        for (ProductRecord item : items().where("DocumentId", from)) {
            items().save(RecordMerger.copy(item).put("DocumentId", to).put("Active", true));
        }
    }

    @Override
    public ReceiptStatus activateReceipt(ConfigSection key, ProductRecord changes, ConfigSection target) throws DatabaseException {
        ProductRecord receipt = updateDocument(key, changes);
        if (target != null && !target.isEmpty()) {
            moveItems(key.getId(), target.getId());
        }
        return new ReceiptStatus(receipt.getString("Status"));
    }

    @Override
    public void activateReceiptItems(ProductRecord oldReceipt, ProductRecord newReceipt, List<RecipeEntry> recipes) {
        int id = newReceipt.getInt("DocumentId");
        moveItems(oldReceipt.getInt("DocumentId"), id);
        for (RecipeEntry recipe : recipes) {
            table("recipe_entries", "EntryId").save(RecordMerger.copy(recipe.toRecord()).put("DocumentId", id));
        }
    }

    @Override
    public ArrayList<RecipeEntry> saveRecipes(ProductRecord line, DocumentType type) {
        ArrayList<RecipeEntry> entries = new ArrayList<>();
        BigDecimal quantity = new BigDecimal(line.getString("Quantity"));
        for (ProductRecord part : table("recipes", "RecipeId").find(row -> Objects.equals(line.getString("ProductId"), row.getString("ProductId"))
                && !Boolean.TRUE.equals(row.getValue("Archived")))) {
            entries.add(new RecipeEntry(table("recipe_entries", "EntryId").save(new RecordValues().put("Type", type.name())
                    .put("DocumentId", line.getValue("DocumentId")).put("LineId", line.getValue("LineId"))
                    .put("IngredientId", part.getValue("IngredientId"))
                    .put("Quantity", quantity.multiply(new BigDecimal(part.getString("Quantity")))))));
        }
        return entries;
    }

    @Override
    public ProductRecord readItem(int storeId, int posId, int itemId) throws DatabaseException {
        ProductRecord item = items().get(itemId);
        return found(item != null && item.getInt("StoreId") == storeId && item.getInt("PosId") == posId ? item : null,
                "pozycji rachunku", itemId);
    }

    @Override
    public ProductRecord readItemAt(ConfigSection document, ParsedDate date, boolean activeOnly) {
        return last(items().find(item -> item.getInt("DocumentId") == document.getId() && date(item).compareTo(date) <= 0
                && (!activeOnly || Boolean.TRUE.equals(item.getValue("Active")))));
    }

    @Override
    public RecordCursor readLinkedItems(String uniqSalesmanId) {
        return new RecordCursor(items().where("UniqSalesmanId", uniqSalesmanId));
    }

    @Override
    public void removeAllDiscounts() {
        MemoryTable rules = table("discount_rules", "RuleId");
        rules.all().forEach(rule -> rules.save(RecordMerger.copy(rule).put("Active", false)));
    }

    @Override
    public List<Pos72ReceiptDescription> readReceiptDescriptions(int storeId, String filter) {
        List<Pos72ReceiptDescription> found = new ArrayList<>();
        for (ProductRecord row : documents().where("StoreId", storeId)) {
            if (row.has("Description") && (filter == null || row.getString("Description").contains(filter))) {
                found.add(new Pos72ReceiptDescription(row.getInt("DocumentId"), row.getString("Description")));
            }
        }
        return found;
    }

    @Override
    public Pos72ReceiptDescription readReceiptDescription(int storeId, int posId, int receiptId) throws DatabaseException {
        ProductRecord row = documents().get(receiptId);
        found(row != null && row.getInt("StoreId") == storeId && row.getInt("PosId") == posId ? row : null, "paragonu", receiptId);
        return new Pos72ReceiptDescription(receiptId, row.getString("Description"));
    }

    @Override
    public ReceiptLineDescription readReceiptLineDescription(int storeId, int posId, int receiptId, int lineId, int subLineId)
            throws DatabaseException {
        return new ReceiptLineDescription(found(last(items().find(item -> item.getInt("DocumentId") == receiptId
                && item.getInt("StoreId") == storeId && item.getInt("PosId") == posId && item.getInt("LineId") == lineId
                && item.getInt("SubLineId") == subLineId)), "pozycji paragonu", receiptId + "/" + lineId).getString("Description"));
    }

    @Override
    public ProductRecord freezeBill(ProductRecord bill) {
        return frozenBills().save(RecordMerger.copy(bill).put("Active", true).put("Date", ParsedDate.now()));
    }

    @Override
    public void unfreezeBill(ConfigSection key) throws DatabaseException {
        frozenBills().save(RecordMerger.copy(found(frozenBills().get(key.getId()), "rachunku", key)).put("Active", false));
    }

    @Override
    public void remove(ConfigSection key) throws DatabaseException {
        if (!frozenBills().delete(key.getId())) {
            throw new DatabaseException("Brak rachunku: " + key);
        }
    }

    @Override
    public ProductRecord freezeBillAndReturn(ConfigSection key, boolean negative) throws DatabaseException {
        RecordValues bill = RecordMerger.copy(readDocument(key)).put("SourceId", key.getId());
        bill.getFields().remove("DocumentId");
        if (negative) {
            List<ProductRecord> lines = new ArrayList<>();
            for (ProductRecord item : bill.getList("Items")) {
                lines.add(RecordMerger.copy(item).put("Quantity", new BigDecimal(item.getString("Quantity")).negate()));
            }
            bill.put("Items", lines);
        }
        return freezeBill(bill);
    }

    @Override
    public void updateFrozenBillItem(ProductRecord values) throws DatabaseException {
        ProductRecord bill = found(frozenBills().get(values.getInt("BillId")), "rachunku", values.getValue("BillId"));
        List<ProductRecord> lines = new ArrayList<>();
        boolean updated = false;
        for (ProductRecord item : bill.getList("Items")) {
            if (item.getInt("LineId") == values.getInt("LineId")) {
                RecordValues line = RecordMerger.copy(item);
                line.getFields().putAll(values.getFields());
                line.getFields().remove("BillId");
                item = line;
                updated = true;
            }
            lines.add(item);
        }
        found(updated ? bill : null, "pozycji rachunku", values.getValue("LineId"));
        frozenBills().save(RecordMerger.copy(bill).put("Items", lines));
    }

    @Override
    public ProductRecord readReturn(ConfigSection key) throws DatabaseException {
        ProductRecord receiptReturn = readDocument(key);
        return RecordMerger.copy(receiptReturn).put("Source", readDocument(receiptReturn.getSection("SourceId")));
    }

    @Override
    public ProductRecord readShopInfo(boolean company) throws DatabaseException {
        return found(table("shop_info", "InfoId").get(company ? 2 : 1), "danych", company ? "firmy" : "sklepu");
    }

    @Override
    public String readShopInfoString(int info, int line) throws DatabaseException {
        return readShopInfo(info == 2).getString("Line" + line);
    }

    @Override
    public void saveCompanyInfo(ProductRecord info) {
        table("shop_info", "InfoId").save(RecordMerger.copy(info).put("InfoId", 2));
    }

    @Override
    public void logDrawerOpened() {
        table("drawer_log", "EntryId").save(new RecordValues().put("Date", ParsedDate.now()));
    }

    @Override
    public RecordCursor readFuelTransactions(ParsedDate start, ParsedDate end) {
        return new RecordCursor(table("fuel_transactions", "TransactionId").find(row -> within(row, start, end)));
    }

    @Override
    public ParsedDate readLastDailyReportDate(int kind) {
        return latest(table("fiscal_reports", "ReportId").find(row -> Boolean.TRUE.equals(row.getValue("Daily")) && row.getInt("Kind") == kind));
    }

    @Override
    public ParsedDate readLastFiscalReportDate() {
        return latest(table("fiscal_reports", "ReportId").all());
    }

    @Override
    public ArrayList<FiscalReportItem> calculateFiscalReport(ParsedDate date) {
        Map<Integer, BigDecimal> totals = new TreeMap<>();
        for (ProductRecord receipt : documents().where("Type", DocumentType.RECEIPT)) {
            if (!Boolean.TRUE.equals(receipt.getValue("Cancelled"))
                    && date(receipt).getValue().toLocalDate().equals(date.getValue().toLocalDate())) {
                for (ProductRecord item : items().where("DocumentId", receipt.getInt("DocumentId"))) {
                    totals.merge(item.getInt("VatRateId"),
                            new BigDecimal(item.getString("Price")).multiply(new BigDecimal(item.getString("Quantity"))), BigDecimal::add);
                }
            }
        }
        ArrayList<FiscalReportItem> report = new ArrayList<>();
        totals.forEach((rate, total) -> report.add(new FiscalReportItem(rate, new CaptionSource(total))));
        return report;
    }
}
