/*
 * Stand-in for the host's database layer: the services' store (ConfigDatabase) in memory, over
 * the tables of one named database (MemoryTable).
 */
package unnamed;

import java.sql.Timestamp;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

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

    private static ProductRecord found(ProductRecord row, String what) throws DatabaseException {
        if (row == null) {
            throw new DatabaseException("Nie znaleziono: " + what);
        }
        return row;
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
    public boolean hasAccessRight(AccessRight right) {
        return table("access_rights", "RightId").first("Name", right) != null;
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
}
