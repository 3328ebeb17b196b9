/*
 * Opens a PosDataProvider through PosDataGateway.create("kasa") before each test and checks its
 * queries against the seeded data. The areas covered are cashier and cash status, payment forms
 * and currencies, shifts and settlements, date- and section-filtered reports, partial receipts and
 * document numbering, and the CashRegisterApi from getDbAccess. The tests also cover connection
 * settings and close, and how failures come back, either as wrapped exceptions or as logged nulls.
 * The rows helpers flatten records into one string, so a single assertEquals compares several
 * fields of several records in order.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.stream.Collectors;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import pl.com.insoft.pcpos7.application.main.MainApplication;

/**
 * The gateway as the program opens it, on the seed's data: register 1 with a closed shift 1 on
 * 2024-05-06 (receipts of 12.50 in cash and 40.00 by card, a cash pay-out of 10.00) and an open
 * shift 2 on 2024-05-07 (a cash receipt of 7.49), all by cashier 1.
 */
class PosDataGatewayTest {

    /**
     * The same two sections serve as register, shift, operator, form or document ids, depending on
     * the call they are passed to.
     */
    private static final ConfigSection ONE = new ConfigSection(1);
    private static final ConfigSection TWO = new ConfigSection(2);

    private String database;
    private PosDataProvider gateway;

    @BeforeEach
    void setUp() throws Exception {
        database = TestData.context().getDatabaseName();
        gateway = PosDataGateway.create("kasa");
    }

    private static ParsedDate at(String time) {
        // Turns "2024-05-06 00:00:00" into the ISO form "2024-05-06T00:00:00" that
        // LocalDateTime.parse accepts.
        return new ParsedDate(LocalDateTime.parse(time.replace(' ', 'T')));
    }

    /** The fields of each record joined by "/", the records by spaces. */
    private static String rows(List<? extends ProductRecord> records, String... fields) {
        // An empty list joins to "", which the tests use to assert that nothing matched.
        return records.stream()
                .map(row -> Arrays.stream(fields).map(row::getString).collect(Collectors.joining("/")))
                .collect(Collectors.joining(" "));
    }

    private static String rows(RecordCursor cursor, String... fields) {
        // Drains the cursor into a list first, so the cursor cannot be reused afterwards.
        List<ProductRecord> records = new ArrayList<>();
        while (cursor.moveNext()) {
            records.add(cursor.current());
        }
        return rows(records, fields);
    }

    private static RecordValues values(Object... pairs) {
        RecordValues values = new RecordValues();
        // Even positions are field names, odd ones their values. An odd count fails on pairs[i +
        // 1] with ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], pairs[i + 1]);
        }
        return values;
    }

    @Test
    void cashierAndCash() throws Exception {
        CashierChangeData change = gateway.getCashierChangeData(ONE, at("2024-05-07 12:00:00"));
        assertEquals("2/1/7.49/Kasjer/2024-05-07 12:00:00", rows(List.of(change), "ShiftId", "Count", "Amount", "OperatorName", "End"));
        assertEquals("2/7.49", rows(gateway.getCashboxState(), "ShiftId", "Amount"));
        assertEquals("7.49", gateway.getCashboxStateForOperator(ONE).getString("Amount"));
        // Register 2 still appears, with 0, though it holds no cash.
        assertEquals("1/7.49 2/0", rows(gateway.getCashboxStatus(), "CashRegisterId", "Amount"));
        assertEquals("2", rows(gateway.getCashierStatusData(ONE, gateway.getShiftStatus(ONE)), "ShiftId"));
        assertEquals("Kasjer", gateway.getOperator(ONE).getString("Name"));
        // Document 3 is the seed's pay-out, so its amount is negative.
        DocumentView payOut = gateway.getOperatorDetails(new ConfigSection(3), DocumentType.PAY_OUT);
        assertEquals(DocumentType.PAY_OUT, payOut.getType());
        assertEquals("-10.00/Kasjer", rows(List.of(payOut), "Amount", "OperatorName"));
        // Shift 1's three documents add up to 12.50 + 40.00 - 10.00 = 42.50.
        assertEquals("1/3/42.50", rows(gateway.getClosingRecords(ONE, at("2024-05-06 00:00:00"), at("2024-05-07 00:00:00")),
                "ShiftId", "Count", "Amount"));
    }

    @Test
    void paymentFormsAndCurrencies() throws Exception {
        // Adds a form tied to register 2 only, so register 1 lists two forms and register 2 lists
        // three.
        MemoryTable.of(database, "payment_forms", "PaymentFormId").save(values("Name", "Bon", "CashRegisterId", 2));
        assertEquals("Gotowka", gateway.getPaymentForm(ONE).getData().getString("Name"));
        assertEquals(List.of("Gotowka", "Karta"), names(gateway.getPaymentForms(ONE)));
        assertEquals(List.of("Gotowka", "Karta", "Bon"), names(gateway.getPaymentForms(TWO)));
        // The full list ignores registers and returns all three forms.
        assertEquals(3, gateway.getPaymentFormList().length);
        PaymentCounterEntry[] counters = gateway.getPaymentFormCounters(ONE);
        assertEquals("Gotowka=2 Karta=1", Arrays.stream(counters)
                .map(c -> c.getName().getString("Name") + "=" + c.getCounter()).collect(Collectors.joining(" ")));
        // The rate comes back with four decimals.
        assertEquals("EUR/4.3000", rows(List.of(gateway.getCurrency(TWO)), "Code", "Rate"));
        assertEquals("PLN EUR", rows(Arrays.asList(gateway.getCurrencies()), "Code"));
    }

    private static List<String> names(AssortmentEntry[] entries) {
        return Arrays.stream(entries).map(entry -> entry.getItem().getString("Name")).collect(Collectors.toList());
    }

    @Test
    void shifts() throws Exception {
        // Register 1's current shift is the open shift 2. Register 2 reports a closed status
        // rather than null.
        assertEquals("2/true", rows(List.of(gateway.getShiftStatus(ONE)), "ShiftId", "Open"));
        assertEquals("false", gateway.getShiftStatus(TWO).getString("Open"));
        assertEquals("2024-05-06 09:15:00/2024-05-06 15:50:00", rows(List.of(gateway.getShiftTimes(ONE)), "FirstDocument", "LastDocument"));

        ConfigSection id = gateway.saveShiftSettlement(new ShiftSettlement(
                values("ShiftId", 1, "OperatorId", 1, "Date", "2024-05-06 16:05:00", "Declared", "32.50")));
        assertEquals("32.50", gateway.getShiftSettlement(id).getString("Declared"));
        // The settlement document of shift 1 points back to the id just saved.
        assertEquals(id, gateway.getShiftSettlementDocument(ONE).getSection("SettlementId"));
        ParsedDate from = at("2024-05-06 00:00:00");
        ParsedDate to = at("2024-05-07 00:00:00");
        assertEquals(1, gateway.getSettledShifts(ONE, from, to).size());
        assertEquals(0, gateway.getSettledShifts(TWO, from, to).size());
        // From 2024-05-07 with no upper bound, nothing is settled. Only shift 1 of 2024-05-06 was.
        assertEquals(0, gateway.getSettledShifts(ONE, to, null).size());
        assertEquals(1, gateway.getSettledShiftsFiltered(ONE, from, to, List.of(ONE)).size());
        assertEquals(0, gateway.getSettledShiftsFiltered(ONE, from, to, List.of(TWO)).size());
    }

    @Test
    void reportsFilterAndAddUpByDatesAndSections() throws Exception {
        ParsedDate from = at("2024-05-06 00:00:00");
        ParsedDate to = at("2024-05-06 23:59:59");
        assertEquals("1 2 3", rows(gateway.getRecords(from, to, List.of(ONE)), "DocumentId"));
        assertEquals("", rows(gateway.getRecords(from, to, List.of(TWO)), "DocumentId"));
        // A null section list adds up all sections: form 1 gives 12.50 - 10.00 = 2.50 over 2
        // documents, and form 2 gives the 40.00 card receipt.
        assertEquals("1/2/2.50 2/1/40.00", rows(gateway.getTotals(from, to, null), "PaymentFormId", "Count", "Amount"));
        // An empty section list does not exclude everything, unlike List.of(TWO) above. Receipts
        // sum to 12.50 + 40.00 = 52.50.
        assertEquals("RECEIPT/2/52.50 PAY_OUT/1/-10.00", rows(gateway.getSums(from, to, List.of()), "Type", "Count", "Amount"));
        // Null dates take all days: 52.50 + 7.49 = 59.99 over 3 receipts.
        assertEquals("RECEIPT/3/59.99 PAY_OUT/1/-10.00", rows(gateway.getSumsForOperator(null, null, ONE), "Type", "Count", "Amount"));
        // From the last second of 2024-05-06 on, only the 7.49 cash receipt remains.
        assertEquals("1/1/7.49", rows(gateway.getTotalsForOperator(to, null, ONE), "PaymentFormId", "Count", "Amount"));
        assertEquals("", rows(gateway.getTotalsForOperator(null, null, TWO), "PaymentFormId"));

        // The latest records are those of the open shift 2, which holds document 4 only.
        assertEquals("4", rows(gateway.getLatestRecords(), "DocumentId"));
        assertEquals("1/7.49", rows(gateway.getLatestTotals(), "PaymentFormId", "Amount"));
        assertEquals("4", rows(gateway.getLatestDocuments(), "DocumentId"));
        assertEquals("4", rows(gateway.getRecordsForOperator(ONE), "DocumentId"));
        assertEquals("1/7.49", rows(gateway.getTotalsOfOperator(ONE), "PaymentFormId", "Amount"));

        // SALES drops the pay-out document 3 and tags each document with its day.
        assertEquals("1/2024-05-06 2/2024-05-06 4/2024-05-07",
                rows(gateway.getDailyRecords(List.of(ONE), RecordSelection.SALES, null, null), "DocumentId", "Day"));
        assertEquals("2024-05-06/1/2/2.50 2024-05-06/2/1/40.00 2024-05-07/1/1/7.49",
                rows(gateway.getDailyTotals(null, RecordSelection.ALL, null, null), "Day", "PaymentFormId", "Count", "Amount"));
        // CASH yields only the pay-out row in the daily sums.
        assertEquals("2024-05-06/PAY_OUT/-10.00",
                rows(gateway.getDailySums(null, RecordSelection.CASH, null, null), "Day", "Type", "Amount"));
        // Grouped by day, register and operator, giving 3 documents totalling 42.50.
        assertEquals("2024-05-06/1/1/3/42.50",
                rows(gateway.getDailyDetails(null, RecordSelection.ALL, from, to), "Day", "CashRegisterId", "OperatorId", "Count", "Amount"));

        // The fiscal report counts receipts only, so 2024-05-06 gives 52.50 without the pay-out.
        assertEquals("2024-05-06/2/52.50 2024-05-07/1/7.49", rows(gateway.getFiscalReport(ONE, null, null), "Day", "Count", "Amount"));
        // With "2" and false, only form 2 is reported, with no per-form split.
        assertEquals("1/1/40.00", rows(gateway.getCashierReport(ONE, null, null, "2", false), "OperatorId", "Count", "Amount"));
        // With "" and true, rows split per form: form 1 gives 12.50 - 10.00 + 7.49 = 9.99 over 3
        // documents.
        assertEquals("1/1/3/9.99 1/2/1/40.00",
                rows(gateway.getCashierReport(ONE, null, null, "", true), "OperatorId", "PaymentFormId", "Count", "Amount"));
    }

    @Test
    void partialReceiptsAndDocuments() throws Exception {
        ConfigSection id = gateway.savePartialReceipt(values("CashRegisterId", 1, "OperatorId", 1, "Date", "2024-05-07 10:00:00", "Amount", "5.00"));
        // The lower bound includes the 10:00 save. An upper bound on 2024-05-06 and register 2
        // both exclude it.
        assertEquals(1, gateway.getPartialReceiptList(ONE, at("2024-05-07 00:00:00"), null).size());
        assertEquals(0, gateway.getPartialReceiptList(ONE, null, at("2024-05-06 23:59:59")).size());
        assertEquals(0, gateway.getPartialReceiptList(TWO, null, null).size());
        assertEquals("5.00/Kasjer", rows(List.of(gateway.getPartialReceiptDocument(id)), "Amount", "OperatorName"));
        // Document 2 is the 40.00 card receipt.
        assertEquals("40.00/Kasjer", rows(List.of(gateway.getReceiptData(TWO)), "Amount", "OperatorName"));

        DocumentData first = gateway.saveDocument();
        // Numbering continues after the seed's three documents, then goes up by one per save.
        assertEquals("4/RECEIPT", rows(List.of(first), "Number", "Type"));
        assertEquals(5, gateway.saveDocument().getInt("Number"));
        assertEquals("4", rows(List.of(gateway.getOperatorDetails(first.getSection("DocumentId"), DocumentType.RECEIPT)), "Number"));
    }

    @Test
    void cashRegistersThroughDbAccess() throws Exception {
        CashRegisterApi registers = gateway.getDbAccess();
        registers.flush();
        // A register without an id is created and its new section is returned. Being inactive, it
        // shows only in the false listing.
        ConfigSection third = registers.updateCashRegister(new CashRegister(values("Name", "Kasa 0", "Active", false)));
        assertEquals("Kasa 1/Kasa samoobslugowa", names(registers.getCashRegisters(true)));
        assertEquals("Kasa 0/Kasa 1/Kasa samoobslugowa", names(registers.getCashRegisters(false)));
        // A blank name is rejected with the validation exception.
        assertThrows(CashRegisterValidationException.class, () -> registers.updateCashRegister(new CashRegister(values("Name", " "))));
        registers.deleteCashRegister(third);
        assertEquals(2, registers.getCashRegisters(false).size());

        ConfigSection group = registers.updateCashRegisterGroup(new CashGroup(values("Name", "Zaplecze", "Active", false)));
        assertEquals(4, registers.getCashRegisterGroups(false).size());
        assertEquals(2, registers.getCashRegisterGroups(true).size());
        registers.deleteCashRegisterGroup(group);
        assertEquals(3, registers.getCashRegisterGroups(false).size());

        assertEquals(2, registers.getAssortments(ONE).length);
        registers.saveAssortmentAssignment(new AssortmentAssignment(TWO, TWO), new AssortmentAssignment(TWO, TWO));
        assertEquals(2, registers.getAssortments(TWO).length);
        registers.deleteAssortmentAssignment(new AssortmentAssignment(ONE, ONE));
        // Deleting the (ONE, ONE) pair leaves register 1 one assignment, whose assortment is TWO.
        AssortmentAssignment[] left = registers.getAssortments(ONE);
        assertEquals(1, left.length);
        assertEquals(TWO, left[0].getAssortment());

        // Three documents are returned for register 1 at midday 2024-05-06, and from 2024-05-07 on
        // only document 4.
        assertEquals(3, registers.getTransactionData(ONE, at("2024-05-06 12:00:00")).size());
        assertEquals("4", rows(registers.loadTransactions(ONE, at("2024-05-07 00:00:00")), "DocumentId"));
    }

    private static String names(List<CashRegister> registers) {
        return registers.stream().map(register -> register.getRecord().getString("Name")).collect(Collectors.joining("/"));
    }

    @Test
    void connectionSettingsSyncAndClose() throws Exception {
        // The settings map is shared by the whole program, so the entry is removed in finally to
        // keep it from leaking into other tests.
        MainApplication.databaseSettings().put("Server", "localhost");
        try {
            PosDataProvider second = PosDataGateway.create("inny");
            assertEquals("localhost", second.getPrimarySettings().getString("Server"));
            // The "inny" gateway gets an empty secondary settings record, while "kasa" has Drawer
            // and a receipt header.
            assertEquals("{}", second.getSecondarySettings().getFields().toString());
        } finally {
            MainApplication.databaseSettings().remove("Server");
        }
        assertEquals("true", gateway.getSecondarySettings().getString("Drawer"));
        assertEquals("Sklep samoobslugowy", gateway.getTertiarySettings().getString("ReceiptHeader"));
        assertTrue(gateway.getSyncHandler().getProviders().contains(gateway));

        // The api is fetched before close because, after close, both the gateway and the api
        // throw.
        CashRegisterApi registers = gateway.getDbAccess();
        gateway.close();
        assertThrows(ParameterWriteException.class, () -> gateway.getOperator(ONE));
        assertThrows(CashRegisterException.class, () -> registers.getCashRegisters(false));
    }

    @Test
    void assortmentLoopsStopAtTheFirstFailure() throws Exception {
        CashRegisterApi registers = gateway.getDbAccess();
        // The second pair fails and the loop stops there. The first deletion stays applied and the
        // third pair is never removed, so register 1 still holds assortment TWO.
        CashRegisterException failure = assertThrows(CashRegisterException.class, () -> registers.deleteAssortmentAssignment(
                new AssortmentAssignment(ONE, ONE), new AssortmentAssignment(TWO, TWO), new AssortmentAssignment(ONE, TWO)));
        assertInstanceOf(AsyncTaskException.class, failure.getCause());
        assertEquals(TWO, registers.getAssortments(ONE)[0].getAssortment());
        assertEquals(1, registers.getAssortments(ONE).length);

        // The second pair, with section 9, fails, and both registers keep their earlier counts.
        // The third pair is not added.
        assertThrows(CashRegisterException.class, () -> registers.saveAssortmentAssignment(
                new AssortmentAssignment(TWO, TWO), new AssortmentAssignment(TWO, new ConfigSection(9)), new AssortmentAssignment(ONE, ONE)));
        assertEquals(2, registers.getAssortments(TWO).length);
        assertEquals(1, registers.getAssortments(ONE).length);
    }

    @Test
    void failuresAreLoggedAndWrappedAsEachMethodDeclares() throws Exception {
        try (TestData.LogCapture log = new TestData.LogCapture()) {
            // An unknown shift returns null instead of throwing, and the cause is logged as a
            // ConfigReadException.
            assertNull(gateway.getShiftStatus(new ConfigSection(9)));
            assertInstanceOf(ConfigReadException.class, log.logged.get(0).getThrown().getCause());
        }

        // Each method wraps differently: here the ProcessingException sits two causes deep inside
        // a ParameterWriteException.
        ParameterWriteException noShift = assertThrows(ParameterWriteException.class, () -> gateway.getCashierChangeData(TWO, ParsedDate.now()));
        assertInstanceOf(ProcessingException.class, noShift.getCause().getCause());
        AsyncTaskException noCashbox = assertThrows(AsyncTaskException.class, () -> gateway.getCashboxStateForOperator(TWO));
        assertInstanceOf(ReceiptReadException.class, noCashbox.getCause().getCause());
        // A pay-out fetched as RECEIPT fails with the ReceiptReadException one cause deep.
        AsyncTaskException wrongType = assertThrows(AsyncTaskException.class, () -> gateway.getOperatorDetails(new ConfigSection(3), DocumentType.RECEIPT));
        assertInstanceOf(ReceiptReadException.class, wrongType.getCause());
        assertInstanceOf(ConversionException.class, assertThrows(ParameterWriteException.class, () -> gateway.getCurrency(new ConfigSection(9))).getCause());
        assertThrows(ParameterWriteException.class, () -> gateway.getShiftSettlementDocument(TWO));
        // An unknown operator yields null rather than an exception.
        assertNull(gateway.getOperator(new ConfigSection(9)));
    }
}
