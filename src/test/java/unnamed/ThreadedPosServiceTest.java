/*
 * Runs PosService from the data layer against a fresh seeded database built by TestData.context
 * before each test, so rows written in one test never reach another. Helpers build receipts and
 * items as RecordValues and save them through saveDocument, which fills in the DocumentId they
 * return. table() opens a named table of the same database, so tests can seed rows the service
 * reads or check rows the service wrote. count walks a cursor onward from its current position.
 * The final test checks that failures come out as ParameterReadException or
 * ParameterWriteException with the underlying cause kept and a log record written.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ThreadedPosServiceTest {

    private PosService pos;
    /**
     * Name of this test's own database, needed to open its tables directly.
     */
    private String database;

    @BeforeEach
    void setUp() {
        AppContext context = TestData.context();
        pos = context.getPosService();
        database = context.getDatabaseName();
    }

    /**
     * SubLineId is always 0; price and quantity are given as text, as the service stores them.
     */
    private static RecordValues item(int line, int product, String price, String quantity, int vatRate) {
        return new RecordValues().put("LineId", line).put("SubLineId", 0).put("ProductId", product).put("Price", price)
                .put("Quantity", quantity).put("VatRateId", vatRate);
    }

    /** A receipt of shop 1, cash register 2, customer 1: water (VAT 1) and apples (VAT 3). */
    private static RecordValues receipt(String number) {
        // Water line: 2 × 2.49 = 4.98 at VAT 1; apples line: 0.5 × 4.20 = 2.10 at VAT 3. StoreId 1
        // and PosId 2 are the ids that readReceiptByIds(1, 2) and readLastDocument(1, 2) look up.
        return new RecordValues().put("Type", "RECEIPT").put("Number", number).put("StoreId", 1).put("PosId", 2)
                .put("CustomerId", 1).put("Items", List.of(item(1, 1, "2.49", "2", 1), item(2, 3, "4.20", "0.5", 3)));
    }

    /**
     * saveDocument assigns the key inside the Document, so it is read back from toRecord after
     * saving.
     */
    private ConfigSection save(ProductRecord record) throws Exception {
        Document document = new Document(record);
        pos.saveDocument(document);
        return document.toRecord().getSection("DocumentId");
    }

    /**
     * Counts only the rows still ahead of the cursor, so a cursor already moved once counts one
     * row fewer.
     */
    private static int count(RecordCursor cursor) {
        int count = 0;
        while (cursor.moveNext()) {
            count++;
        }
        return count;
    }

    private MemoryTable table(String name, String key) {
        return MemoryTable.of(database, name, key);
    }

    /**
     * Noon on the given day of one fixed month, so tests can order and compare dates by day alone.
     */
    private static ParsedDate day(int day) {
        return new ParsedDate(LocalDateTime.of(2024, 5, day, 12, 0));
    }

    @Test
    void paymentForms() throws Exception {
        // The seed data holds two active payment forms.
        assertTrue(pos.hasPaymentForms());
        assertEquals(2, pos.getPaymentForms().length);
        PaymentForm form = new PaymentForm(new RecordValues().put("Name", "Bon").put("Active", true));
        pos.savePaymentForm(form);
        // savePaymentForm writes the new key into the form's own data.
        ConfigSection key = form.getData().getSection("PaymentFormId");
        assertEquals("Bon", pos.readPaymentForm(key).getData().getString("Name"));
        assertEquals(key, pos.loadPaymentForm("Bon").getData().getSection("PaymentFormId"));
        assertEquals(3, pos.getPaymentForms().length);
        pos.savePaymentForm(new PaymentForm(new RecordValues().put("Name", "Czek").put("Active", false)));
        // An inactive form is stored but not listed, so the count stays at 3.
        assertEquals(3, pos.getPaymentForms().length, "a form marked inactive is left out");
        pos.deletePaymentForm(key);
        assertEquals(2, pos.getPaymentForms().length);
    }

    @Test
    void numbering() throws Exception {
        ParsedDate date = ParsedDate.now();
        String year = date.format("yyyy");
        assertEquals(0, pos.readDocumentCounter(DocumentType.RECEIPT, 1, date));
        // With the counter at 0 the number is 1. Adding 5 then reads 6, so this first call, with
        // last argument 1, moved the counter from 0 to 1.
        assertEquals("RECEIPT/1/" + year, pos.createDocumentNumber(DocumentType.RECEIPT, date, 1, 1));
        pos.incrementDocumentCounter(DocumentType.RECEIPT, 1, date, 5);
        assertEquals(6, pos.readDocumentCounter(DocumentType.RECEIPT, 1, date));
        // With last argument 0 the number is counter + 1 = 7, but the counter stays at 6.
        assertEquals("RECEIPT/7/" + year, pos.createDocumentNumber(DocumentType.RECEIPT, date, 1, 0));
        assertEquals(6, pos.readDocumentCounter(DocumentType.RECEIPT, 1, date));
        // Counters are kept apart by the second argument.
        assertEquals(0, pos.readDocumentCounter(DocumentType.RECEIPT, 2, date));
        int number = pos.readSystemReceiptNumber();
        // Each read of the system receipt number moves it on by one.
        assertEquals(number + 1, pos.readSystemReceiptNumber());
    }

    @Test
    void documents() throws Exception {
        ProductRecord created = pos.createDocument();
        // createDocument sets the document flag and makes the new record the current document;
        // storeDocument clears both.
        assertTrue(pos.readDocumentFlag());
        assertEquals(created.getSection("DocumentId"), pos.loadCurrentDocument().getSection("DocumentId"));
        pos.storeDocument(created);
        assertFalse(pos.readDocumentFlag());
        assertNull(pos.loadCurrentDocument());
        ProductRecord seeded = pos.createDocument(receipt("R0"));
        // Values passed to createDocument seed the current document, here with its two items.
        assertEquals(2, pos.loadCurrentDocument().getList("Items").size());
        pos.storeDocument(seeded);

        assertTrue(pos.hasChangedRecords());
        // Reading the changed-records state resets it, so a second read is false until the next
        // save.
        assertFalse(pos.hasChangedRecords());
        ConfigSection key = save(receipt("R1").put("Edit", true).put("ZNumber", 7).put("Date", day(1)));
        assertTrue(pos.hasChangedRecords());
        ProductRecord payIn = pos.persistDocument(new RecordValues().put("Type", "PAY_IN").put("StoreId", 1).put("PosId", 2));
        assertEquals(payIn.getSection("DocumentId"), pos.readLastDocument(1, 2));
        // Store 1 with pos 3 has no documents, so there is nothing to return.
        assertNull(pos.readLastDocument(1, 3));
        PaymentDocument payment = new PaymentDocument(new RecordValues().put("Type", "PAY_IN"));
        pos.savePaymentDocument(payment);
        assertTrue(payment.toRecord().has("DocumentId"));
        pos.saveDocumentLink(key, payIn.getSection("DocumentId"), 1);
        // The link row is stored with the first document's id in FirstId.
        assertEquals(1, table("document_links", "LinkId").where("FirstId", key.getId()).size());

        assertTrue(pos.readEditFlag(key));
        pos.clearEditFlag(key);
        assertFalse(pos.readEditFlag(key));
        ParsedDate before = ParsedDate.now();
        pos.changeOrderStatus(key, 3);
        pos.markDocumentUpdated(key);
        // before is taken ahead of the update, so the recorded update time must not be earlier.
        assertTrue(pos.readLastUpdateTime(key).compareTo(before) >= 0);
        // R1 has ZNumber 7 and is dated day 1: it counts before day 2 but not before day 1 itself,
        // and not at all for ZNumber 8.
        assertTrue(pos.checkDocumentsBeforeDate(7, new ConfigSection(2), day(2)));
        assertFalse(pos.checkDocumentsBeforeDate(7, new ConfigSection(2), day(1)));
        assertFalse(pos.checkDocumentsBeforeDate(8, new ConfigSection(2), day(2)));

        int[] receipts = {DocumentType.RECEIPT.ordinal()};
        // Only R1 got OrderStatus 3, and markDocumentUpdated shows up as Updated = true in the
        // row.
        RecordCursor list = pos.readDocumentList(receipts, null, null, new DocumentFilter("OrderStatus", 3), new ConfigSection(1), 5, null);
        assertTrue(list.moveNext());
        assertEquals(key, list.current().getSection("DocumentId"));
        assertEquals(true, list.current().getValue("Updated"));
        assertFalse(list.moveNext());
        // With day 2 as the date argument only R1, dated day 1, is returned.
        assertEquals(1, count(pos.readDocumentList(receipts, null, day(2), null, null, null, null)));
        assertEquals(1, count(pos.readDocumentList(receipts, null, null, null, null, 1, null)));
        // Sorted on DocumentId with true, the payment document, saved last, comes first; four rows
        // follow it, five documents in all.
        RecordCursor all = pos.readDocumentListAll(null, null, null, null, new DocumentSorter("DocumentId", true));
        assertTrue(all.moveNext());
        assertEquals(payment.toRecord().getSection("DocumentId"), all.current().getSection("DocumentId"));
        assertEquals(4, count(all));
    }

    /**
     * Gives the five save variants one checked-exception signature, so method references to them
     * fit in one map.
     */
    private interface Save {
        void save(Document document) throws ParameterWriteException;
    }

    @Test
    void cancelledDocuments() throws Exception {
        ConfigSection key = save(receipt("R1"));
        pos.cancelDocument(key);
        // cancelDocument marks the stored receipt Cancelled.
        assertEquals(true, pos.readReceipt(key, false).toRecord().getValue("Cancelled"));

        Document cancelled = new Document(receipt("R2"));
        // The reason text and mode 2 are written into the document along with the Cancelled flag.
        pos.saveCancelledDocument(cancelled, 2, new CancelReason("Rezygnacja klienta"), true);
        assertEquals("Rezygnacja klienta", cancelled.toRecord().getString("CancelReason"));
        assertEquals(2, cancelled.toRecord().getInt("CancelMode"));
        assertEquals(true, cancelled.toRecord().getValue("Cancelled"));

        Document release = new Document(receipt("R3"));
        PayInDocument payIn = new PayInDocument(new RecordValues().put("Amount", "10.00"));
        // The release is retyped EXTERNAL_RELEASE, the pay-in is typed PAY_IN, and the release
        // keeps the pay-in's new key in PayInId.
        pos.saveCancelledDocumentWithPayIn(release, payIn);
        assertEquals("EXTERNAL_RELEASE", release.toRecord().getString("Type"));
        assertEquals("PAY_IN", payIn.toRecord().getString("Type"));
        assertEquals(payIn.toRecord().getSection("DocumentId"), release.toRecord().getSection("PayInId"));

        // Each variant must store the document under its own type with both items; Map.of
        // iteration order is unspecified, but each check stands alone.
        Map<DocumentType, Save> forms = Map.of(DocumentType.RECEIPT_EXTERNAL_RELEASE, pos::saveCancelledDocumentExternal,
                DocumentType.DOMESTIC_RELEASE, pos::saveCancelledDocumentDomestic, DocumentType.PW, pos::saveCancelledDocumentPw,
                DocumentType.WYDANIE_PREZENTU, pos::saveCancelledDocumentPresent,
                DocumentType.PRZYJECIE_ZUZYTYCH_OPAKOWAN, pos::saveCancelledDocumentScrap);
        for (Map.Entry<DocumentType, Save> form : forms.entrySet()) {
            Document document = new Document(receipt("R4"));
            form.getValue().save(document);
            assertEquals(form.getKey().name(), document.toRecord().getString("Type"));
            assertEquals(2, pos.readReceiptByType(form.getKey()).getList("Items").size());
        }
    }

    @Test
    void receipts() throws Exception {
        // Replaces the default items with one water line carrying a line description, and sets a
        // reference number, status and description for the lookups below.
        ConfigSection key = save(receipt("R1").put("RefReceiptNumber", "R0").put("Status", "OPEN").put("Description", "Stolik 4")
                .put("Items", List.of(item(1, 1, "2.49", "2", 1).put("Description", "bez gazu"))));
        // R2 has the same store and pos but a delivery type and customer 2, so it lands only in
        // the delivery list.
        save(receipt("R2").put("Type", "RECEIPT_DELIVERY").put("CustomerId", 2));
        Receipt receipt = pos.readReceipt(key, true);
        assertEquals("bez gazu", receipt.toRecord().getList("Items").get(0).getString("Description"));
        assertEquals(key, pos.readReceiptByIds(1, 2).toRecord().getSection("DocumentId"));
        assertEquals(key, pos.readReceiptByType(DocumentType.RECEIPT).getSection("DocumentId"));
        // Receipts filtered by customer: R1 belongs to customer 1 and none of the plain receipts
        // to customer 2.
        assertEquals(1, count(pos.readReceiptList(null, null, new ConfigSection(1))));
        assertEquals(0, count(pos.readReceiptList(null, null, new ConfigSection(2))));
        assertEquals(1, count(pos.readReceiptDeliveryList(null, null, new ConfigSection(2))));
        // Found by reference number R0 only when the status also matches OPEN.
        assertEquals(1, count(pos.readReceiptListByKey("R0", new ReceiptStatus("OPEN"))));
        assertEquals(0, count(pos.readReceiptListByKey("R0", new ReceiptStatus("CLOSED"))));
        assertEquals("Stolik 4", pos.readReceiptDescription(1, 2, key.getId()).getText());
        // "Stolik" matches R1's description "Stolik 4".
        assertEquals(1, pos.readReceiptDescriptions(1, "Stolik").size());
        assertEquals(0, pos.readReceiptDescriptions(1, "Lada").size());
        assertEquals("bez gazu", pos.readReceiptLineDescription(1, 2, key.getId(), 1, 0).getText());
        assertNotNull(pos.readReceiptCreationDate(key));

        pos.updatePaymentForReceipt(new PaymentForReceipt(new RecordValues().put("PaymentFormId", 1).put("Amount", "5.00")), key);
        // Two payment updates give two history rows, and the stored PaymentFormId ends as the last
        // one, 2.
        pos.updatePaymentForReceipt(new PaymentForReceipt(new RecordValues().put("PaymentFormId", 2).put("Amount", "4.98")), key);
        assertEquals(2, pos.readReceiptPaymentHistoryCount(key));
        pos.markReceiptPrinted(DocumentType.RECEIPT, true, new String[] {"R1"});
        pos.saveKitchenOrderNumber(key, "K7");
        // With null as the third argument nothing secondary is stored: SecondaryApplicable is
        // false and there is no SecondaryUniqueNumber. The caption's 15 and "U-15" become the
        // primary receipt and unique numbers, and ExtPrinter 2 becomes ExtPrinterNumber.
        pos.savePrintedReceiptInfo(key, new CaptionSource(new BigDecimal("4.98"), true, 15, 3, true, "U-15"), null,
                new ExtPrinter(2, "PARAGON R1"));
        ProductRecord stored = pos.readReceipt(key, false).toRecord();
        assertEquals(2, stored.getInt("PaymentFormId"));
        assertEquals(true, stored.getValue("Printed"));
        assertEquals("K7", stored.getString("KitchenOrderNumber"));
        assertEquals(15, stored.getInt("PrimaryReceiptNumber"));
        assertEquals("U-15", stored.getString("PrimaryUniqueNumber"));
        assertEquals(false, stored.getValue("SecondaryApplicable"));
        assertFalse(stored.has("SecondaryUniqueNumber"));
        assertEquals(2, stored.getInt("ExtPrinterNumber"));
    }

    @Test
    void receiptActivationAndItems() throws Exception {
        ConfigSection key = save(receipt("R1").put("Items", List.of(item(1, 2, "5.99", "2", 3).put("UniqSalesmanId", "S1"))));
        ConfigSection target = save(new RecordValues().put("Type", "RECEIPT").put("StoreId", 1).put("PosId", 2));
        // Activating into the empty target moves the single line, leaving the source receipt with
        // no items.
        assertEquals("ACTIVE", pos.activateReceipt(key, new ReceiptStatus("ACTIVE"), target, null).getCode());
        assertEquals(1, pos.readReceipt(target, false).toRecord().getList("Items").size());
        assertEquals(0, pos.readReceipt(key, false).toRecord().getList("Items").size());
        // Each activate call returns the status it was given.
        assertEquals("CLOSED", pos.activateReceiptStatus(new ReceiptStatus("CLOSED"), key).getCode());
        assertEquals("PAID", pos.activateReceiptRecord(target, new RecordValues().put("Status", "PAID"), key).getCode());
        // The property switches activateReceipt to the form taking only the fourth argument;
        // clearing it in finally keeps other tests offline.
        System.setProperty("pos.onlineMode", "true");
        try {
            assertEquals("ONLINE", pos.activateReceipt(null, new ReceiptStatus("ONLINE"), null, target).getCode());
        } finally {
            System.clearProperty("pos.onlineMode");
        }
        assertEquals("ONLINE", pos.readReceipt(target, false).toRecord().getString("Status"));
        ProductRecord line = pos.readReceipt(key, false).toRecord().getList("Items").get(0);

        // Bread, product 2, has a seeded recipe; the two returned entries leave out its archived
        // row.
        ArrayList<RecipeEntry> recipes = pos.saveRecipes(new ReceiptLine(line), DocumentType.RECEIPT);
        assertEquals(2, recipes.size(), "the seed's bread recipe, its archived row left out");
        assertEquals(3, recipes.get(0).toRecord().getInt("IngredientId"));
        // compareTo ignores scale, so 0.5 and 0.50 both pass where equals would not.
        assertEquals(0, new BigDecimal("0.5").compareTo((BigDecimal) recipes.get(0).toRecord().getValue("Quantity")));
        pos.activateReceiptItems(new ReceiptData(pos.readReceipt(key, false).toRecord()),
                new ReceiptData(pos.readReceipt(target, false).toRecord()), recipes);
        assertEquals(2, table("recipe_entries", "EntryId").where("DocumentId", target.getId()).size());
        assertEquals(0, table("recipe_entries", "EntryId").where("DocumentId", key.getId()).size());

        int itemId = line.getInt("ItemId");
        // Looked up by store 1, pos 2 and item id, the item now belongs to the target document.
        assertEquals(target, pos.readBillItem(1, 2, itemId).getSection("DocumentId"));
        assertEquals(itemId, pos.readBillItemDate(target, ParsedDate.now(), true).getInt("ItemId"));
        // The item does not match day 1 with false, so nothing is returned.
        assertNull(pos.readBillItemDate(target, day(1), false));
        assertEquals(1, count(pos.readBillItemsLinked("S1")));

        table("discount_rules", "RuleId").save(new RecordValues().put("Name", "Promocja").put("Active", true));
        pos.removeAllDiscounts();
        // Removing discounts leaves no active rule, including the one saved just before.
        assertEquals(0, table("discount_rules", "RuleId").where("Active", true).size());
    }

    @Test
    void frozenBills() throws Exception {
        MemoryTable bills = table("frozen_bills", "BillId");
        FrozenBill bill = pos.freezeBill(new RecordValues().put("Name", "Stolik 1").put("Items", List.of(item(1, 2, "5.99", "1", 3))));
        ConfigSection billKey = bill.toRecord().getSection("BillId");
        // The update finds the line by BillId and LineId and sets its quantity to 3.
        pos.updateFrozenBillItem(new RecordValues().put("BillId", billKey.getId()).put("LineId", 1).put("Quantity", "3"));
        assertEquals("3", bills.get(billKey.getId()).getList("Items").get(0).getString("Quantity"));
        // true keeps the bill row but marks it inactive; the call with false below deletes it.
        pos.unfreezeBill(billKey, true);
        assertEquals(false, bills.get(billKey.getId()).getValue("Active"));
        pos.unfreezeBill(billKey, false);
        assertNull(bills.get(billKey.getId()));

        ConfigSection key = save(receipt("R1"));
        ProductRecord returned = pos.freezeBillAndReturn(key, true);
        assertEquals(key.getId(), returned.getInt("SourceId"));
        // The returned bill negates R1's water quantity 2 to −2. assertEquals uses
        // BigDecimal.equals, so the value must also have scale 0.
        assertEquals(new BigDecimal("-2"), returned.getList("Items").get(0).getValue("Quantity"));
        assertEquals(true, bills.get(returned.getInt("BillId")).getValue("Active"));
    }

    @Test
    void returnsAndRefunds() throws Exception {
        // The invoice is a numbered PAY_IN document that R1 points to through InvoiceId.
        ConfigSection invoice = save(new RecordValues().put("Type", "PAY_IN").put("Number", "12/2024").put("Date", day(3)));
        ConfigSection key = save(receipt("R1").put("InvoiceId", invoice.getId()));
        ReturnReceipt receiptReturn = new ReturnReceipt(new RecordValues().put("Type", "RECEIPT_REFUND").put("SourceId", key.getId())
                .put("Items", List.of(item(1, 1, "2.49", "1", 1))), pos.readReceipt(key, false));
        pos.saveReturn(receiptReturn);
        ConfigSection returnKey = receiptReturn.toRecord().getSection("DocumentId");
        // The return reaches R1's invoice key through its source receipt.
        assertEquals(invoice, pos.readReturn(returnKey).getSource().getInvoiceKey());

        RefundDocument refund = new RefundDocument(null, new RecordValues().put("Type", "RECEIPT_REFUND_INVOICE")
                .put("BaseReceipt", List.of(new RecordValues().put("DocId", returnKey.getId()))), null, null);
        pos.saveRefundDocument(refund);
        ConfigSection refundKey = refund.toRecord().getSection("DocumentId");
        // Reading the refund back rebuilds its return receipt from BaseReceipt's DocId and its
        // invoice from the receipt the return was made from.
        RefundDocument read = pos.readRefundDocument(refundKey);
        assertEquals(refundKey, read.getKey());
        assertEquals(returnKey, read.getReturnReceipt().toRecord().getSection("DocumentId"));
        // The invoice number gets an "FV " prefix and its date is formatted as year-month-day.
        assertEquals("FV 12/2024", read.getInvoice().getNumber());
        assertEquals("2024-05-03", read.getInvoice().getDate());
        assertEquals(1, count(pos.readRefundList(null, null)));
        assertEquals(1, count(pos.readRefundInvoiceList(null, null)));

        Document note = new Document(receipt("N1"));
        pos.saveDebitNote(note);
        // saveDebitNote sets the type itself, overriding RECEIPT.
        assertEquals("NOTA_OBCIAZENIOWA", note.toRecord().getString("Type"));
    }

    @Test
    void invoices() throws Exception {
        ConfigSection may = save(new RecordValues().put("Type", "PAY_IN").put("Number", "1/2024").put("Date", day(3)));
        save(new RecordValues().put("Type", "PAY_IN").put("Number", "2/2024").put("Date", day(20)));
        save(receipt("R1").put("Date", day(3)));
        // Only the two PAY_IN documents count as invoices; the receipt does not.
        assertEquals(2, count(pos.readInvoiceList(null, null)));
        // Only the invoice dated day 3 falls between day 1 and day 10; the one on day 20 is left
        // out.
        RecordCursor early = pos.readInvoiceListAlt(day(1), day(10));
        assertTrue(early.moveNext());
        assertEquals(may, early.current().getSection("DocumentId"));
        assertFalse(early.moveNext());
        assertEquals("1/2024", pos.readInvoiceInfo(may).getString("Number"));
    }

    @Test
    void shopAndCompany() throws Exception {
        // Shop data comes from the seed.
        assertEquals("Sklep", pos.readShopInfo().getString("Name"));
        assertEquals("00-001 Warszawa", pos.readShopInfoString(1, 2));
        // Once company info exists, readShopInfoString(2, 1) returns its Line1.
        pos.saveCompanyInfo(new InfoRecord(new RecordValues().put("Name", "Firma").put("Line1", "ul. Polna 2")));
        assertEquals("Firma", pos.readCompanyInfo().getString("Name"));
        assertEquals("ul. Polna 2", pos.readShopInfoString(2, 1));
    }

    @Test
    void cashAndFiscal() throws Exception {
        // Operator 1 is seeded with the name Kasjer, which the cash movement resolves.
        ConfigSection payIn = save(new RecordValues().put("Type", "PAY_IN").put("OperatorId", 1).put("Amount", "50.00"));
        assertEquals("50.00", pos.readPayInDocument(payIn).toRecord().getString("Amount"));
        CashMovement movement = pos.readPayInOut(DocumentType.PAY_IN, payIn);
        assertEquals(DocumentType.PAY_IN, movement.getType());
        assertEquals("Kasjer", movement.getOperator().getName());
        assertEquals("Kasjer", pos.readPayInOutEntry(payIn).getOperator().getName());

        pos.logDrawerOpened();
        // Each logDrawerOpened call writes one drawer log row.
        assertEquals(1, table("drawer_log", "EntryId").all().size());
        pos.persistStatement(new Statement(new RecordValues().put("Type", "STATEMENT").put("Amount", "120.00")));
        assertEquals(1, count(pos.readDocumentListAll(null, null, null, new DocumentFilter("Type", "STATEMENT"), null)));

        MemoryTable fuel = table("fuel_transactions", "TransactionId");
        fuel.save(new RecordValues().put("Date", day(2)).put("Litres", "30.5"));
        fuel.save(new RecordValues().put("Date", day(9)).put("Litres", "12.0"));
        // Only the day 2 transaction falls between day 1 and day 5.
        assertEquals(1, count(pos.readFuelTransactionList(day(1), day(5))));
        // There are no fiscal report rows yet.
        assertNull(pos.readLastFiscalReportDate());
        MemoryTable reports = table("fiscal_reports", "ReportId");
        reports.save(new RecordValues().put("Date", day(4)).put("Daily", true).put("Kind", 1));
        reports.save(new RecordValues().put("Date", day(5)).put("Daily", true).put("Kind", 2));
        reports.save(new RecordValues().put("Date", day(6)).put("Daily", false).put("Kind", 1));
        // The latest daily report of kind 1 is day 4; day 5 is kind 2 and day 6 is not daily.
        assertEquals(day(4), pos.readLastDailyReportDate(1));
        // The latest report of any kind is day 6.
        assertEquals(day(6), pos.readLastFiscalReportDate());

        save(receipt("R1"));
        save(receipt("R2").put("Items", List.of(item(1, 2, "5.99", "1", 3))));
        save(receipt("R3").put("Cancelled", true));
        save(receipt("R4").put("Date", day(1)));
        // R3 is cancelled and R4 dated day 1, so only R1 and R2, dated now, count.
        ArrayList<FiscalReportItem> report = pos.calculateFiscalReport(ParsedDate.now());
        assertEquals(2, report.size());
        assertEquals(1, report.get(0).getVatRateId());
        assertEquals("4.98", report.get(0).getTotal().format(2));
        // VAT 1 is R1's water, 4.98; VAT 3 is R1's apples 2.10 plus R2's bread 5.99 = 8.09.
        assertEquals("8.09", report.get(1).getTotal().format(2));
    }

    @Test
    void failuresAreLoggedAndWrapped() throws Exception {
        try (TestData.LogCapture log = new TestData.LogCapture()) {
            // Key 999 matches no row in a fresh database.
            ConfigSection missing = new ConfigSection(999);
            ParameterReadException read = assertThrows(ParameterReadException.class, () -> pos.readPaymentForm(missing));
            assertInstanceOf(DatabaseException.class, read.getCause());
            // The read failure is logged at SEVERE before it is wrapped.
            assertEquals(Level.SEVERE, log.logged.get(0).getLevel());
            assertThrows(ParameterWriteException.class, () -> pos.deletePaymentForm(missing));
            assertThrows(ParameterWriteException.class, () -> pos.saveDocumentLink(missing, missing, 1));
            assertThrows(ParameterWriteException.class, () -> pos.unfreezeBill(missing, false));
            assertThrows(ParameterWriteException.class, pos::readCompanyInfo);
            Exception load = assertThrows(Exception.class, () -> pos.loadPaymentForm("Czek"));
            assertInstanceOf(DatabaseException.class, load.getCause());
            // Six failures above, six log records: one per failure.
            assertEquals(6, log.logged.size());

            ConfigSection payIn = save(new RecordValues().put("Type", "PAY_IN"));
            assertInstanceOf(InvalidReceiptException.class,
                    assertThrows(ParameterWriteException.class, () -> pos.readReceipt(payIn, false)).getCause());
            ConfigSection badPrice = save(receipt("R1").put("Items", List.of(item(1, 1, "abc", "1", 1))));
            // Price "abc" cannot be parsed, so reading R1 through its ids fails with
            // FormatException.
            assertInstanceOf(FormatException.class,
                    assertThrows(ParameterWriteException.class, () -> pos.readReceiptByIds(1, 2)).getCause());
            assertThrows(ParameterWriteException.class, () -> pos.readPayInDocument(badPrice));
            assertThrows(ParameterWriteException.class, () -> pos.readRefundDocument(payIn));

            Document noProduct = new Document(receipt("R2").put("Items", List.of(new RecordValues().put("LineId", 1))));
            assertInstanceOf(InvalidProductException.class,
                    assertThrows(ParameterWriteException.class, () -> pos.saveDocument(noProduct)).getCause());
            // An unknown type ordinal gives null rather than an exception or an empty cursor.
            assertNull(pos.readDocumentList(new int[] {99}, null, null, null, null, null, null));
            assertNull(pos.readDocumentListAll(new int[] {99}, null, null, null, null));
        }
    }
}
