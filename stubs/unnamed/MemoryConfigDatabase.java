/*
 * Stand-in for the host's database layer: the services' store (ConfigDatabase) in memory, over
 * the tables of one named database (MemoryTable).
 */
package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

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
    public boolean isAllowed(AccessRight right) {
        ProductRecord row = table("access_rights", "RightId").first("Name", right.name());
        return row != null && Boolean.TRUE.equals(row.getValue("Allowed"));
    }

    @Override
    public synchronized boolean hasChanges() {
        int changes = MemoryTable.counter(database, "DocumentChanges");
        boolean changed = changes != seenChanges;
        seenChanges = changes;
        return changed;
    }

    @Override
    public List<ProductRecord> readPaymentForms() {
        return paymentForms().all();
    }

    @Override
    public ProductRecord readPaymentForm(ConfigSection key) throws DatabaseException {
        return found(paymentForms().get(key.getId()), "formy p\u0142atno\u015bci", key);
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
                && within(row, start, end) && (filter == null || filter.accept(row))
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
        for (ProductRecord part : table("recipes", "RecipeId").where("ProductId", line.getValue("ProductId"))) {
            entries.add(new RecipeEntry(table("recipe_entries", "EntryId").save(new RecordValues().put("Type", type.name())
                    .put("DocumentId", line.getValue("DocumentId")).put("LineId", line.getValue("LineId"))
                    .put("ComponentId", part.getValue("ComponentId"))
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
