/*
 * Stand-in for the host's premium database connection (PosConnection) and the cash register
 * store behind it, in memory, over the tables of one named database (MemoryTable): pos_documents,
 * pos_shifts, shift_settlements, partial_receipts, currencies, cash_registers, cash_groups,
 * assortments, assortment_assignments and pos_settings, beside the seed's payment_forms and
 * cashiers (the operators). Of these, only cashiers, payment forms, currencies, cash groups and
 * assortments are shared with the data layer's stores; its documents and shifts are its own, so
 * the terminal's receipts and shifts do not reach the gateway's reports. The payment form marked
 * IsDefault is cash. Dates are stored as "yyyy-MM-dd HH:mm:ss". A closed connection refuses
 * every call.
 */
package unnamed;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Answers each connection call by filtering, sorting and summing rows of the named database's
 * MemoryTable tables, reached by name through table(), which checks the closed flag first.
 * Document queries pass through documents(), which keeps rows that have a Date, adds a Day field
 * holding the first ten characters of that Date, and sorts by Date. sum() then groups those rows
 * by the given key fields, in the order the values first appear, and total() fills in Count and
 * Amount for each group. A shift counts as open while its End is empty. Cash totals keep only
 * documents whose payment form is the first one marked IsDefault.
 */
public class MemoryPosConnection implements PosConnection {

    private final String database;
    private final Map<String, String> settings;
    private final String variant;
    private volatile boolean closed = false;

    public MemoryPosConnection(String database, Map<String, String> settings, String variant) {
        this.database = database;
        this.settings = settings;
        this.variant = variant;
    }

    private MemoryTable table(String name) {
        if (closed) {
            throw new IllegalStateException("Połączenie z bazą " + database + " jest zamknięte");
        }
        String key = switch (name) {
            case "pos_documents" -> "DocumentId";
            case "pos_shifts" -> "ShiftId";
            case "shift_settlements" -> "SettlementId";
            case "partial_receipts" -> "PartialReceiptId";
            case "payment_forms" -> "PaymentFormId";
            case "cashiers" -> "OperatorId";
            case "currencies" -> "CurrencyId";
            case "cash_registers" -> "CashRegisterId";
            case "cash_groups" -> "CashGroupId";
            case "assortments" -> "AssortmentId";
            case "assortment_assignments" -> "AssignmentId";
            default -> "SettingId";
        };
        return MemoryTable.of(database, name, key);
    }

    private static ProductRecord row(MemoryTable table, ConfigSection id) {
        return id == null ? null : table.get(id.getId());
    }

    private static ProductRecord found(MemoryTable table, ConfigSection id) throws AsyncTaskException {
        ProductRecord row = row(table, id);
        if (row == null) {
            throw new AsyncTaskException("Nie znaleziono rekordu " + id, null);
        }
        return row;
    }

    private static LocalDateTime time(ProductRecord row, String field) {
        String text = row.getString(field);
        return text == null || text.isEmpty() ? null : LocalDateTime.parse(text.replace(' ', 'T'));
    }

    private static ParsedDate date(ProductRecord row, String field) {
        LocalDateTime time = time(row, field);
        return time == null ? null : new ParsedDate(time);
    }

    private static Predicate<ProductRecord> between(String field, ParsedDate from, ParsedDate to) {
        return row -> {
            LocalDateTime time = time(row, field);
            return time != null && (from == null || !time.isBefore(from.getValue()))
                    && (to == null || !time.isAfter(to.getValue()));
        };
    }

    private static Predicate<ProductRecord> in(String field, List<ConfigSection> sections) {
        return row -> sections == null || sections.isEmpty() || sections.contains(row.getSection(field));
    }

    private static Predicate<ProductRecord> is(String field, ConfigSection section) {
        return row -> row.getInt(field) == section.getId();
    }

    private static Predicate<ProductRecord> open() {
        return row -> time(row, "End") == null;
    }

    /** The dated documents that pass the filter, by date, each with its day. */
    private List<ProductRecord> documents(Predicate<ProductRecord> filter) {
        List<ProductRecord> found = table("pos_documents").find(row -> row.has("Date") && filter.test(row));
        found.forEach(row -> row.getFields().put("Day", row.getString("Date").substring(0, 10)));
        found.sort(Comparator.comparing(row -> row.getString("Date")));
        return found;
    }

    private List<ProductRecord> documents(ParsedDate from, ParsedDate to, List<ConfigSection> registers) {
        return documents(between("Date", from, to).and(in("CashRegisterId", registers)));
    }

    private List<ProductRecord> documentsOf(ProductRecord shift) {
        return shift == null ? new ArrayList<>() : documents(is("ShiftId", shift.getSection("ShiftId")));
    }

    private Predicate<ProductRecord> cash() {
        ProductRecord form = table("payment_forms").first("IsDefault", true);
        return row -> form != null && row.getInt("PaymentFormId") == form.getInt("PaymentFormId");
    }

    private ProductRecord openShift(ConfigSection operator) {
        List<ProductRecord> found = table("pos_shifts").find(is("OperatorId", operator).and(open()));
        return found.isEmpty() ? null : found.get(0);
    }

    private static ProductRecord latest(List<ProductRecord> shifts) {
        return shifts.stream().filter(row -> row.has("Start")).max(Comparator.comparing(row -> row.getString("Start"))).orElse(null);
    }

    /** The shift with the count and amount of its cash documents. */
    private RecordValues cashbox(ProductRecord shift) {
        return total(documents(is("ShiftId", shift.getSection("ShiftId")).and(cash())), RecordMerger.copy(shift));
    }

    private static RecordValues total(List<ProductRecord> rows, RecordValues into) {
        BigDecimal amount = BigDecimal.ZERO;
        for (ProductRecord row : rows) {
            amount = row.has("Amount") ? amount.add(new BigDecimal(row.getString("Amount"))) : amount;
        }
        return into.put("Count", rows.size()).put("Amount", amount);
    }

    /** Count and amount per value of the key fields, in the order the values first come. */
    private static RecordList sum(List<ProductRecord> rows, String... keys) {
        Map<List<Object>, List<ProductRecord>> groups = new LinkedHashMap<>();
        for (ProductRecord row : rows) {
            List<Object> key = Arrays.stream(keys).map(row::getValue).collect(Collectors.toList());
            groups.computeIfAbsent(key, k -> new ArrayList<>()).add(row);
        }
        RecordList sums = new RecordList();
        groups.forEach((key, group) -> {
            RecordValues values = new RecordValues();
            for (int i = 0; i < keys.length; i++) {
                values.put(keys[i], key.get(i));
            }
            sums.add(total(group, values));
        });
        return sums;
    }

    private static RecordValues dated(ProductRecord record) {
        RecordValues values = RecordMerger.copy(record);
        return values.has("Date") ? values : values.put("Date", ParsedDate.now().toString());
    }

    @Override
    public void close() {
        closed = true;
    }

    @Override
    public SettingsNode primarySettings() {
        return new SettingsNode(settings);
    }

    @Override
    public SettingsNode secondarySettings() {
        return settings(row -> row.has("Variant") && row.getString("Variant").equals(variant));
    }

    @Override
    public SettingsNode tertiarySettings() {
        return settings(row -> !row.has("Variant"));
    }

    private SettingsNode settings(Predicate<ProductRecord> filter) {
        Map<String, Object> values = new LinkedHashMap<>();
        for (ProductRecord row : table("pos_settings").find(filter)) {
            values.put(row.getString("Name"), row.getValue("Value"));
        }
        return new SettingsNode(values);
    }

    @Override
    public ProductRecord process(ConfigSection operator, ParsedDate endTime, ProductListener latch) {
        ProductRecord shift = openShift(operator);
        if (shift == null) {
            return null;
        }
        List<ProductRecord> done = documents(is("ShiftId", shift.getSection("ShiftId")).and(between("Date", null, endTime)));
        return total(done, RecordMerger.copy(shift).put("End", endTime.toString()));
    }

    @Override
    public RecordList fetchCashRegisterData() {
        RecordList state = new RecordList();
        for (ProductRecord shift : table("pos_shifts").find(open())) {
            state.add(cashbox(shift));
        }
        return state;
    }

    @Override
    public ProductRecord fetchArchive(ConfigSection operator) {
        ProductRecord shift = openShift(operator);
        return shift == null ? null : cashbox(shift);
    }

    @Override
    public RecordList listCashRegisters() {
        RecordList status = new RecordList();
        for (ProductRecord register : table("cash_registers").all()) {
            Predicate<ProductRecord> openShift = row -> {
                ProductRecord shift = table("pos_shifts").get(row.getInt("ShiftId"));
                return shift != null && time(shift, "End") == null;
            };
            status.add(total(documents(is("CashRegisterId", register.getSection("CashRegisterId")).and(cash()).and(openShift)),
                    RecordMerger.copy(register)));
        }
        return status;
    }

    @Override
    public ProductRecord lookupRecord(ConfigSection operator) {
        return row(table("cashiers"), operator);
    }

    @Override
    public RecordList queryStatus(ConfigSection operator, ShiftStatus range) {
        return new RecordList(table("pos_shifts").find(is("OperatorId", operator)
                .and(between("Start", date(range, "Start"), date(range, "End")))));
    }

    @Override
    public ProductRecord fetchDocument(DocumentType type, ConfigSection document) {
        ProductRecord row = row(table("pos_documents"), document);
        return row != null && type.name().equals(row.getString("Type")) ? row : null;
    }

    @Override
    public ClosingRecords closingRecords(ConfigSection operator, ParsedDate from, ParsedDate to) {
        ClosingRecords records = new ClosingRecords(new RecordList());
        for (ProductRecord shift : table("pos_shifts").find(is("OperatorId", operator).and(between("End", from, to)))) {
            records.add(total(documentsOf(shift), RecordMerger.copy(shift)));
        }
        return records;
    }

    @Override
    public ProductRecord queryRecord(ConfigSection paymentForm) {
        return row(table("payment_forms"), paymentForm);
    }

    @Override
    public RecordCursor listAssortments(ConfigSection register) {
        return new RecordCursor(table("payment_forms").find(row -> !row.has("CashRegisterId") || is("CashRegisterId", register).test(row)));
    }

    @Override
    public RecordList listPaymentForms() {
        return new RecordList(table("payment_forms").all());
    }

    @Override
    public ProductRecord fetchPaymentCounters(ConfigSection shift) {
        RecordList counters = new RecordList();
        for (ProductRecord sum : sum(documents(is("ShiftId", shift)), "PaymentFormId")) {
            counters.add(new RecordValues().put("paymentFormid", sum.getValue("PaymentFormId")).put("counter", sum.getValue("Count")));
        }
        return new RecordValues().put("paymentCounterInfo", counters);
    }

    @Override
    public ProductRecord fetchRecord(ConfigSection currency) {
        return row(table("currencies"), currency);
    }

    @Override
    public RecordList listCurrencies() {
        return new RecordList(table("currencies").all());
    }

    @Override
    public ShiftStatus fetchConfig(ConfigSection register) throws ConfigReadException {
        if (row(table("cash_registers"), register) == null) {
            throw new ConfigReadException("Nie ma stanowiska " + register);
        }
        ProductRecord shift = latest(table("pos_shifts").find(is("CashRegisterId", register)));
        RecordValues status = shift == null ? new RecordValues() : RecordMerger.copy(shift);
        return new ShiftStatus(status.put("Open", shift != null && time(shift, "End") == null));
    }

    @Override
    public ProductRecord fetchDetails(ConfigSection shift) throws AsyncTaskException {
        List<ProductRecord> done = documents(is("ShiftId", shift));
        return RecordMerger.copy(found(table("pos_shifts"), shift))
                .put("FirstDocument", done.isEmpty() ? null : done.get(0).getValue("Date"))
                .put("LastDocument", done.isEmpty() ? null : done.get(done.size() - 1).getValue("Date"));
    }

    @Override
    public ConfigSection saveSettlement(ProductRecord settlement) {
        return table("shift_settlements").save(dated(settlement)).getSection("SettlementId");
    }

    @Override
    public ProductRecord settlement(ConfigSection settlement) throws AsyncTaskException {
        return found(table("shift_settlements"), settlement);
    }

    @Override
    public ProductRecord settlementOfShift(ConfigSection shift) throws AsyncTaskException {
        List<ProductRecord> found = table("shift_settlements").find(is("ShiftId", shift));
        if (found.isEmpty()) {
            throw new AsyncTaskException("Zmiana " + shift + " nie jest rozliczona", null);
        }
        return found.get(0);
    }

    @Override
    public RecordList settledShifts(ConfigSection register, ParsedDate from, ParsedDate to, List<ConfigSection> operators) {
        return new RecordList(table("shift_settlements").find(between("Date", from, to).and(in("OperatorId", operators)).and(row -> {
            ProductRecord shift = table("pos_shifts").get(row.getInt("ShiftId"));
            return shift != null && is("CashRegisterId", register).test(shift);
        })));
    }

    @Override
    public RecordCursor records(ParsedDate from, ParsedDate to, List<ConfigSection> registers) {
        return new RecordCursor(documents(from, to, registers));
    }

    @Override
    public RecordCursor totals(ParsedDate from, ParsedDate to, List<ConfigSection> registers) {
        return new RecordCursor(sum(documents(from, to, registers), "PaymentFormId"));
    }

    @Override
    public RecordCursor listItems(ParsedDate from, ParsedDate to, List<ConfigSection> registers) {
        return new RecordCursor(sum(documents(from, to, registers), "Type"));
    }

    @Override
    public RecordCursor lookupItems(ParsedDate from, ParsedDate to, ConfigSection operator) {
        return new RecordCursor(sum(documents(between("Date", from, to).and(is("OperatorId", operator))), "Type"));
    }

    @Override
    public RecordCursor findItems(ParsedDate from, ParsedDate to, ConfigSection operator) {
        return new RecordCursor(sum(documents(between("Date", from, to).and(is("OperatorId", operator))), "PaymentFormId"));
    }

    @Override
    public RecordCursor latestRecords() {
        return new RecordCursor(documentsOf(latest(table("pos_shifts").all())));
    }

    @Override
    public RecordCursor latestTotals() {
        return new RecordCursor(sum(documentsOf(latest(table("pos_shifts").all())), "PaymentFormId"));
    }

    @Override
    public RecordCursor latestDocuments() {
        Map<Object, ProductRecord> last = new LinkedHashMap<>();
        for (ProductRecord row : documents(row -> true)) {
            last.put(row.getValue("CashRegisterId"), row);
        }
        return new RecordCursor(new ArrayList<>(last.values()));
    }

    private List<ProductRecord> selected(List<ConfigSection> registers, RecordSelection selection, ParsedDate from, ParsedDate to) {
        return documents(between("Date", from, to).and(in("CashRegisterId", registers))
                .and(row -> selection.includes(row.getString("Type"))));
    }

    @Override
    public RecordCursor dailyRecords(List<ConfigSection> registers, RecordSelection selection, ParsedDate from, ParsedDate to) {
        return new RecordCursor(selected(registers, selection, from, to));
    }

    @Override
    public RecordCursor dailyTotals(List<ConfigSection> registers, RecordSelection selection, ParsedDate from, ParsedDate to) {
        return new RecordCursor(sum(selected(registers, selection, from, to), "Day", "PaymentFormId"));
    }

    @Override
    public RecordCursor dailySums(List<ConfigSection> registers, RecordSelection selection, ParsedDate from, ParsedDate to) {
        return new RecordCursor(sum(selected(registers, selection, from, to), "Day", "Type"));
    }

    @Override
    public RecordCursor dailyDetails(List<ConfigSection> registers, RecordSelection selection, ParsedDate from, ParsedDate to) {
        return new RecordCursor(sum(selected(registers, selection, from, to), "Day", "CashRegisterId", "OperatorId"));
    }

    @Override
    public RecordCursor recordsOfOperator(ConfigSection operator) {
        return new RecordCursor(documentsOf(latest(table("pos_shifts").find(is("OperatorId", operator)))));
    }

    @Override
    public RecordCursor totalsOfOperator(ConfigSection operator) {
        return new RecordCursor(sum(documentsOf(latest(table("pos_shifts").find(is("OperatorId", operator)))), "PaymentFormId"));
    }

    @Override
    public RecordList fiscalReport(ConfigSection register, ParsedDate from, ParsedDate to) {
        return sum(documents(between("Date", from, to).and(is("CashRegisterId", register))
                .and(row -> !RecordSelection.CASH.includes(row.getString("Type")))), "Day");
    }

    @Override
    public RecordList cashierReport(ConfigSection register, ParsedDate from, ParsedDate to, String tenders, boolean associate) {
        List<String> forms = tenders == null || tenders.isBlank() ? null : Arrays.asList(tenders.trim().split("\\s*,\\s*"));
        List<ProductRecord> paid = documents(between("Date", from, to).and(is("CashRegisterId", register))
                .and(row -> forms == null || forms.contains(row.getString("PaymentFormId"))));
        return associate ? sum(paid, "OperatorId", "PaymentFormId") : sum(paid, "OperatorId");
    }

    @Override
    public ConfigSection savePartialReceipt(ProductRecord receipt) {
        return table("partial_receipts").save(dated(receipt)).getSection("PartialReceiptId");
    }

    @Override
    public RecordList partialReceipts(ConfigSection register, ParsedDate from, ParsedDate to) {
        return new RecordList(table("partial_receipts").find(is("CashRegisterId", register).and(between("Date", from, to))));
    }

    @Override
    public ProductRecord fetchReportData(ConfigSection receipt) throws AsyncTaskException {
        return found(table("partial_receipts"), receipt);
    }

    @Override
    public ProductRecord fetchReportSummary(ConfigSection document) throws AsyncTaskException {
        return found(table("pos_documents"), document);
    }

    @Override
    public ProductRecord fetchResult() {
        MemoryTable documents = table("pos_documents");
        synchronized (documents) {
            int number = documents.where("Type", "RECEIPT").stream().mapToInt(row -> row.getInt("Number")).max().orElse(0) + 1;
            return documents.save(new RecordValues().put("Type", "RECEIPT").put("Number", number)
                    .put("Date", ParsedDate.now().toString()).put("Amount", BigDecimal.ZERO));
        }
    }

    @Override
    public RecordList registers(boolean activeOnly, boolean sorted) {
        RecordList registers = new RecordList(table("cash_registers").find(row -> !activeOnly || Boolean.TRUE.equals(row.getValue("Active"))));
        if (sorted) {
            registers.sort(Comparator.comparing(row -> row.getString("Name")));
        }
        return registers;
    }

    @Override
    public ConfigSection saveRegister(ProductRecord register) throws CashRegisterValidationException {
        String name = register.getString("Name");
        if (name == null || name.isBlank()) {
            throw new CashRegisterValidationException("Nazwa stanowiska jest wymagana");
        }
        return table("cash_registers").save(register).getSection("CashRegisterId");
    }

    private void delete(String table, ConfigSection id) throws AsyncTaskException {
        if (!table(table).delete(id.getId())) {
            throw new AsyncTaskException("Nie znaleziono rekordu " + id, null);
        }
    }

    @Override
    public void deleteRegister(ConfigSection register) throws AsyncTaskException {
        delete("cash_registers", register);
    }

    @Override
    public RecordList cashGroups(boolean activeOnly) {
        return new RecordList(table("cash_groups").find(row -> !activeOnly || Boolean.TRUE.equals(row.getValue("Active"))));
    }

    @Override
    public ConfigSection saveCashGroup(ProductRecord group) {
        return table("cash_groups").save(group).getSection("CashGroupId");
    }

    @Override
    public void deleteCashGroup(ConfigSection group) throws AsyncTaskException {
        delete("cash_groups", group);
    }

    @Override
    public RecordList assignments(ConfigSection register) {
        return new RecordList(table("assortment_assignments").find(is("CashRegisterId", register)));
    }

    private List<ProductRecord> assigned(ConfigSection register, ConfigSection assortment) {
        return table("assortment_assignments").find(is("CashRegisterId", register).and(is("AssortmentId", assortment)));
    }

    @Override
    public void saveAssignment(ConfigSection register, ConfigSection assortment) throws AsyncTaskException {
        if (row(table("assortments"), assortment) == null) {
            throw new AsyncTaskException("Nie ma asortymentu " + assortment, null);
        }
        synchronized (table("assortment_assignments")) {
            if (assigned(register, assortment).isEmpty()) {
                table("assortment_assignments").save(new RecordValues().put("CashRegisterId", register.getId()).put("AssortmentId", assortment.getId()));
            }
        }
    }

    @Override
    public void deleteAssignment(ConfigSection register, ConfigSection assortment) throws AsyncTaskException {
        List<ProductRecord> found = assigned(register, assortment);
        if (found.isEmpty()) {
            throw new AsyncTaskException("Asortyment " + assortment + " nie jest przydzielony do kasy " + register, null);
        }
        table("assortment_assignments").delete(found.get(0).getInt("AssignmentId"));
    }

    @Override
    public TransactionData transactions(ConfigSection register, ParsedDate date) {
        String day = date.format("yyyy-MM-dd");
        return new TransactionData(documents(is("CashRegisterId", register).and(row -> row.getString("Date").startsWith(day))));
    }
}
