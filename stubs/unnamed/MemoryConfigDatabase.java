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

import pl.com.insoft.pos72db.ArticleRecord;
import pl.com.insoft.pos72db.OperatorField;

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
        ProductRecord category = found(table("categories", "CategoryId").get(id.getId()), "kategoria " + id);
        category.getFields().put("Values", new RecordList(table("category_values", "ValueId").where("CategoryId", id)));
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
    // Amount), shift_reports, currencies, payment_forms, authorisations, rcp_events.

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
     * The shift with its stop and its cash totals nested per currency.
     */
    private ProductRecord closingData(ProductRecord shift, Timestamp stop) {
        ProductRecord data = new ProductRecord(shift.getFields());
        data.getFields().put("ShiftStop", stop);
        data.getFields().putIfAbsent("OperatorId", shift.getValue("CashierId"));
        RecordArray currencies = new RecordArray(RecordType.STRUCT);
        Map<Integer, RecordArray> forms = new LinkedHashMap<>();
        for (ProductRecord total : cashTotals(List.of(shift))) {
            forms.computeIfAbsent(total.getInt("CurrencyId"), id -> {
                RecordArray currencyForms = new RecordArray(RecordType.STRUCT);
                currencies.add(new RecordValues().put("CurrencyId", new ConfigSection(id)).put("PaymentForms", currencyForms));
                return currencyForms;
            }).add(total);
        }
        data.getFields().put("CurrencyInfo", currencies);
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
        for (ProductRecord cash : table("cash", "CashId").find(row -> ids.contains(row.getInt("ShiftId")))) {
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
