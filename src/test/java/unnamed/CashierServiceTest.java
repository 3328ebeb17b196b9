/*
 * Exercises CashierService against the in-memory store built by TestData.context(): cashier
 * records with their cache and listeners, login and logout with the shift report they write, shift
 * and cash reads, authorisation logging and RCP events. Each test gets a fresh context in setUp.
 * resetHost puts back the static MainApplication admin flag and configuration that some tests
 * change, so the changes do not leak into later tests. Helpers write cash rows straight into the
 * cash table and read stored report values through MemoryTable, so assertions check both what the
 * service returns and what it stored.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pl.com.insoft.pcpos7.application.main.AdditionalControlledOperations;
import pl.com.insoft.pcpos7.application.main.CashierDeclaration;
import pl.com.insoft.pcpos7.application.main.ControlledOperations;
import pl.com.insoft.pcpos7.application.main.MainApplication;
import pl.com.insoft.pcpos7.application.main.ShiftClearingType;
import pl.com.insoft.pos72db.OperatorField;

class CashierServiceTest {

    /**
     * Cashier id 1, the only cashier present before a test writes one; its name is Kasjer, and its
     * profile lookup fails in cashierErrorsAreReported.
     */
    private static final ConfigSection SEEDED = new ConfigSection(1);
    /**
     * Id 3 is the point of sale: it goes into every LoginOptions, comes back as PosId of logged
     * authorisations and selects shifts in readShiftList.
     */
    private static final ConfigSection POINT = new ConfigSection(3);

    private AppContext context;
    private CashierService service;

    @BeforeEach
    void setUp() {
        // A new context per test keeps shifts, cash rows and reports from one test out of the
        // next.
        context = TestData.context();
        service = context.getCashierService();
    }

    /**
     * Restores the static host state the tests assume: admin mode off, cash amounts from the
     * system and shift summary on. loginAndLogoutRules and cashIsAddedUpPerPaymentForm change
     * these.
     */
    @AfterEach
    void resetHost() {
        MainApplication.setAdminMode(false);
        MainApplication.getConfiguration().setCashAmountSource(CashAmountSource.AmountFromSystem);
        MainApplication.getConfiguration().setShiftSummaryEnabled(true);
    }

    /**
     * Tables are looked up by the context's database name, so reads see the rows the service
     * wrote.
     */
    private MemoryTable table(String name, String key) {
        return MemoryTable.of(context.getDatabaseName(), name, key);
    }

    /**
     * Logs the seeded cashier in at POINT and returns the new shift id. The totalBillCount of 4
     * given here is what logoutCashier later reports through getTotalBillCount. A second call
     * while the shift is open fails with SHIFT_OPEN.
     */
    private ConfigSection login() throws Exception {
        return service.loginCashier(SEEDED, new LoginOptions(POINT), new RecordValues().put("totalBillCount", 4), false).getShiftId();
    }

    /**
     * Stores one cash row in currency 1 for the given shift and payment form; kind names the
     * bucket, such as Total or PaymentOut, that the service adds up later.
     */
    private void cash(ConfigSection shiftId, int paymentFormId, String kind, String amount) {
        table("cash", "CashId").save(new RecordValues().put("ShiftId", shiftId).put("CurrencyId", 1)
                .put("PaymentFormId", paymentFormId).put("Kind", kind).put("Amount", new BigDecimal(amount)));
    }

    /**
     * Unwraps an amount of a stored row to BigDecimal; callers compare with compareTo so that
     * scale differences, such as 540 against 540.00, do not fail.
     */
    private static BigDecimal decimal(ProductRecord record, String name) {
        return ShiftData.amount(record, name).getValue();
    }

    /**
     * Report lists such as CurrencyInfo and PaymentForms are stored as RecordArray, so the cast
     * lets tests index into them.
     */
    private static ProductRecord entry(Object array, int index) {
        return ((RecordArray) array).get(index);
    }

    @Test
    void cashiersAreStoredCachedAndHeard() throws Exception {
        assertEquals(1, service.getCashiers().size());
        // The listener counts the latch down, so the await below passes only if writeOperator
        // notifies registered listeners within five seconds.
        CountDownLatch heard = new CountDownLatch(1);
        service.registerCashierListener(heard::countDown);

        Cashier cashier = new Cashier(new RecordValues().put("Code", "2").put("Name", "Ewa").put("CardCode", "555").put("ProfileId", 2));
        service.writeOperator(cashier);
        ConfigSection id = cashier.getId().toSection();
        assertTrue(heard.await(5, TimeUnit.SECONDS));
        assertEquals(2, service.getCashiers().size());
        // The same instance from both id lookups shows they share one cache; the lookup by card
        // code 555 returns a separate object with the same data.
        assertSame(service.findCashierById(id), service.readOperator(id));
        Cashier byCard = service.findOperatorByCode("555");
        assertNotSame(service.findCashierById(id), byCard);
        assertEquals("Ewa", byCard.getData().getString("Name"));

        // The fourth argument is stored as the NameUntil column of the cashier row, as the direct
        // table read below checks.
        service.updateOperator(id, OperatorField.NAME, "Ewa Nowak", "2030-12-31");
        assertEquals("Ewa Nowak", service.readOperatorName(id, OperatorField.NAME, "?"));
        assertEquals("2030-12-31", table("cashiers", "OperatorId").get(id.getId()).getString("NameUntil"));
        // The new cashier has no password, so the supplied default comes back instead of an error.
        assertEquals("brak", service.readOperatorName(id, OperatorField.PASSWORD, "brak"));
        // Profile 2 from the constructor resolves to the profile named Kierownik; two profiles
        // exist in all.
        assertEquals("Kierownik", service.getOperatorProfile(id).getName());
        RecordCursor profiles = service.readOperatorProfiles();
        int count = 0;
        while (profiles.moveNext()) {
            count++;
        }
        assertEquals(2, count);

        CashierModelProvider model = service.createModel();
        assertEquals(2, model.getRowCount());
        // Row 1 is the new cashier after the seeded one at row 0, and column 1 holds the updated
        // name.
        assertEquals("Ewa Nowak", model.getValueAt(1, 1));

        assertTrue(service.isOperatorModeEnabled());
        // Operator mode follows the access_rights table: removing the OPERATOR row turns it off
        // with no service call in between.
        table("access_rights", "RightId").delete(table("access_rights", "RightId").first("Name", "OPERATOR").getInt("RightId"));
        assertFalse(service.isOperatorModeEnabled());

        // After deletion the id lookup gives null rather than throwing, and the list shrinks back
        // to the seeded cashier.
        service.deleteOperator(id);
        assertNull(service.findCashierById(id));
        assertEquals(1, service.getCashiers().size());
    }

    @Test
    void cashierErrorsAreReported() {
        // No cashier has card code 555 yet, so the code lookup throws; reads and the delete of the
        // absent id 9 fail the same way.
        assertThrows(ParameterReadException.class, () -> service.findOperatorByCode("555"));
        assertThrows(ParameterReadException.class, () -> service.readOperator(new ConfigSection(9)));
        assertThrows(ParameterReadException.class, () -> service.readOperatorName(new ConfigSection(9), OperatorField.NAME, ""));
        assertThrows(ParameterWriteException.class, () -> service.deleteOperator(new ConfigSection(9)));
        // The seeded cashier exists, yet its profile cannot be found, which gives a lookup
        // exception rather than a read exception.
        assertThrows(ParameterLookupException.class, () -> service.getOperatorProfile(SEEDED));
        // A cashier with a code but no name fails to write, and isLoggedIn throws for it too; the
        // final count shows the failed write left no cashier behind.
        Cashier nameless = new Cashier(new RecordValues().put("Code", "3"));
        assertThrows(ParameterWriteException.class, () -> service.writeOperator(nameless));
        assertThrows(ParameterWriteException.class, () -> service.isLoggedIn(nameless));
        assertEquals(1, service.getCashiers().size());
    }

    @Test
    void logoutBuildsTheShiftReportWithTheDeclaration() throws Exception {
        Cashier cashier = service.readOperator(SEEDED);
        ConfigSection shiftId = login();
        assertTrue(service.isLoggedIn(cashier));
        // The rows are Total 500, an opening pay-in of 100 and a closing pay-out of 50; the shift
        // data then expects 450 for cash with a counter of 1.
        cash(shiftId, 1, "Total", "500");
        cash(shiftId, 1, "PaymentInOnOpen", "100");
        cash(shiftId, 1, "PaymentOutOnClose", "50");
        DictionaryEntry pln = context.getCurrencyService().getCurrency(new ConfigSection(1));
        DictionaryEntry cashForm = context.getPaymentFormService().getPaymentForm(new ConfigSection(1));
        DictionaryEntry eur = context.getCurrencyService().getCurrency(new ConfigSection(2));
        // The cashier declares 540 and 540 for cash in the default currency and 430 and 100 for
        // cash in currency 2; the report keeps 540 for both cash fields of the default currency
        // and 100 for currency 2.
        CashierDeclaration declaration = new CashierDeclaration(ShiftClearingType.WITH_CASHIER_VALUES, new CurrencyDeclaration(pln,
                new PaymentFormDeclaration(cashForm, Quantities.of(new BigDecimal("540")), Quantities.of(new BigDecimal("540")))),
                new CurrencyDeclaration(eur, new PaymentFormDeclaration(cashForm, Quantities.of(new BigDecimal("430")),
                        Quantities.of(new BigDecimal("100")))));

        // With this declaration the stored AutoShiftClearingType is 3, while the logouts in
        // loginAndLogoutRules, which pass no declaration, store 0.
        ShiftData data = service.logoutCashier(SEEDED, true, null, declaration, true);
        assertFalse(service.isLoggedIn(cashier));
        assertEquals(4, data.getTotalBillCount());
        assertEquals(shiftId, data.getShift().getIdentifier());
        assertEquals("Kasjer", data.getOperator().getName());
        assertNotNull(data.getShiftStop());
        CurrencyShiftData currency = data.getCurrencyData(0);
        assertTrue(currency.getCurrency().isDefault());
        // Two payment forms appear for the default currency, the second with an empty description.
        assertEquals(2, currency.getPaymentFormCount());
        assertEquals(0, new BigDecimal("450").compareTo(currency.getPaymentFormData(0).getTotal().getValue()));
        assertEquals(1, currency.getPaymentFormData(0).getCounter());
        assertEquals("", currency.getPaymentFormData(1).getDescription());

        ProductRecord report = table("shift_reports", "ShiftId").get(shiftId.getId());
        assertEquals(3, report.getInt("AutoShiftClearingType"));
        ProductRecord currencyInfo = entry(report.getValue("CurrencyInfo"), 0);
        assertEquals(0, new BigDecimal("540").compareTo(decimal(currencyInfo, "TotalCashier")));
        assertEquals(0, new BigDecimal("540").compareTo(decimal(entry(currencyInfo.getValue("PaymentForms"), 0), "TotalCashierInCurrency")));
        // a currency the shift did not take is added with its amount in that currency, as the others
        assertEquals(0, new BigDecimal("100").compareTo(decimal(entry(report.getValue("CurrencyInfo"), 1), "TotalCashier")));

        // emergencyLogout ends the new shift with no declaration; a second emergency logout, with
        // no shift open, throws a write exception.
        login();
        service.emergencyLogout(cashier);
        assertFalse(service.isLoggedIn(cashier));
        assertThrows(ParameterWriteException.class, () -> service.emergencyLogout(cashier));
    }

    @Test
    void loginAndLogoutRules() throws Exception {
        ConfigSection shiftId = login();
        // The method reference lets the second login run inside assertThrows while the first shift
        // is still open.
        CashierLoginException open = assertThrows(CashierLoginException.class, this::login);
        assertEquals(ParameterErrorCode.SHIFT_OPEN, open.getCode());
        CashierLoginException unknown = assertThrows(CashierLoginException.class,
                () -> service.loginCashier(new ConfigSection(9), new LoginOptions(POINT), null, false));
        assertEquals(ParameterErrorCode.UNKNOWN_CASHIER, unknown.getCode());

        // a logout that keeps the shift open is a break; the login resumes the shift
        service.logoutCashier(SEEDED, false, null, null, false);
        assertNull(table("shift_reports", "ShiftId").get(shiftId.getId()));
        // The login after the break returns the same shift id, and the shift row no longer has
        // BreakStart.
        assertEquals(shiftId, service.loginCashier(SEEDED, new LoginOptions(POINT), null, true).getShiftId());
        assertFalse(table("shifts", "ShiftId").get(shiftId.getId()).has("BreakStart"));

        // the cashier's computed amounts are used only in admin mode
        cash(shiftId, 1, "Total", "500");
        cash(shiftId, 1, "PaymentOutOnClose", "50");
        // With AmountFromShiftClose and admin mode on, the report's cashier amount is 550 from the
        // Total 500 and closing pay-out 50 rows, with clearing type 0.
        MainApplication.getConfiguration().setCashAmountSource(CashAmountSource.AmountFromShiftClose);
        MainApplication.setAdminMode(true);
        service.logoutCashier(SEEDED, true, null, null, false);
        ProductRecord report = table("shift_reports", "ShiftId").get(shiftId.getId());
        assertEquals(0, report.getInt("AutoShiftClearingType"));
        assertEquals(0, new BigDecimal("550").compareTo(decimal(entry(report.getValue("CurrencyInfo"), 0), "TotalCashier")));

        // With admin mode off again, a shift with a Total of 500 reports a cashier amount of zero.
        MainApplication.setAdminMode(false);
        ConfigSection next = login();
        cash(next, 1, "Total", "500");
        service.logoutCashier(SEEDED, true, null, null, false);
        report = table("shift_reports", "ShiftId").get(next.getId());
        assertEquals(0, BigDecimal.ZERO.compareTo(decimal(entry(report.getValue("CurrencyInfo"), 0), "TotalCashier")));

        // No shift is open after the previous logout, so another logout is refused with an access
        // exception.
        assertThrows(ParameterAccessException.class, () -> service.logoutCashier(SEEDED, true, null, null, false));
    }

    @Test
    void shiftDataIsReadByCashierDateAndPoint() throws Exception {
        // Before any login the seeded cashier has no shift to read.
        assertThrows(ParameterWriteException.class, () -> service.readShiftClosingData(SEEDED, null));
        ConfigSection shiftId = login();
        // Two cash rows for payment form 2 give a total of 50 with a counter of 2.
        cash(shiftId, 2, "Total", "30");
        cash(shiftId, 2, "Total", "20");
        // The receipt is dated half an hour ahead, so a read up to now leaves it out. A read up to
        // one hour ahead takes it in: the card total rises from 50 to 60 with its payment of 10,
        // and its two lines give an item count of 2 and a quantity of 2 plus 0.5, that is 2.5.
        ParsedDate later = new ParsedDate(LocalDateTime.now().plusMinutes(30));
        context.getPosService().saveDocument(new Document(new RecordValues().put("Type", "RECEIPT").put("CashierId", SEEDED)
                .put("Date", later).put("Items", new RecordList(List.of(new RecordValues().put("ProductId", 1).put("Quantity", new BigDecimal("2")),
                        new RecordValues().put("ProductId", 3).put("Quantity", new BigDecimal("0.5")))))
                .put("Payments", new RecordList(List.of(new RecordValues().put("PaymentFormId", 2).put("Amount", new BigDecimal("10"))
                        .put("CardNumber", "4111"))))));

        ShiftData data = service.readShiftClosingData(SEEDED, ParsedDate.now());
        PaymentFormShiftData card = data.getCurrencyData(0).getPaymentFormData(0);
        assertEquals("Karta", card.getDescription());
        assertEquals(2, card.getCounter());
        assertEquals(0, new BigDecimal("50").compareTo(card.getTotal().getValue()));
        assertEquals(0, data.getTotalReceiptCount(), "a receipt after the date is left out");
        assertEquals(SEEDED, data.getCashierShift().getCashier().getIdentifier());
        data = service.readShiftClosingData(SEEDED, new ParsedDate(LocalDateTime.now().plusHours(1)));
        assertEquals(0, new BigDecimal("60").compareTo(data.getCurrencyData(0).getPaymentFormData(0).getTotal().getValue()));
        // One receipt in all, none paid in cash, one by card, and two item lines.
        assertEquals(List.of(1, 0, 1, 2), List.of(data.getTotalReceiptCount(), data.getReceiptWithCashCount(),
                data.getReceiptWithCardCount(), data.getReceiptItemCount()));
        assertEquals(0, new BigDecimal("2.5").compareTo(data.getTotalReceiptItemsCount().getValue()));

        ParsedDate from = new ParsedDate(LocalDateTime.now().minusHours(1));
        ParsedDate to = new ParsedDate(LocalDateTime.now().plusHours(1));
        // Only the shift opened at point 3 falls in this range; point 4 gives none, and a range
        // that starts and ends at the same instant gives none.
        RecordCursor shifts = service.readShiftList(from, to, POINT);
        assertTrue(shifts.moveNext());
        assertEquals(shiftId, shifts.current().getSection("ShiftId"));
        assertFalse(shifts.moveNext());
        assertFalse(service.readShiftList(from, to, new ConfigSection(4)).moveNext());
        assertFalse(service.readShiftList(to, to, POINT).moveNext());

        // The latest shift's amounts hold the 50 of payment form 2 as the first payment form of
        // the first currency; an unknown cashier throws.
        ProductRecord latest = service.readLatestShiftAmounts(SEEDED);
        assertEquals(shiftId, latest.getSection("ShiftId"));
        assertEquals(0, new BigDecimal("50").compareTo(decimal(entry(entry(latest.getValue("CurrencyInfo"), 0).getValue("PaymentForms"), 0), "Total")));
        assertThrows(ParameterWriteException.class, () -> service.readLatestShiftAmounts(new ConfigSection(9)));

        // A shift id maps back to its cashier; an unknown shift raises AsyncTaskException rather
        // than a parameter exception.
        assertEquals(SEEDED, service.readCashierId(shiftId));
        assertThrows(AsyncTaskException.class, () -> service.readCashierId(new ConfigSection(99)));
    }

    @Test
    void cashIsAddedUpPerPaymentForm() throws Exception {
        // No shift has been closed yet, so the safe state cannot be read.
        assertThrows(ShiftCloseMissingException.class, () -> service.readCashierSafeState(false));
        ConfigSection first = login();
        cash(first, 1, "Total", "100");
        cash(first, 1, "PaymentOut", "10");
        cash(first, 2, "Total", "40");
        context.getPosService().savePaymentDocument(new PaymentDocument(new RecordValues().put("Type", "PAY_IN").put("CashierId", SEEDED)
                .put("Amount", new BigDecimal("25"))));
        // The open shift's box holds one row per payment form, two here. For form 1 the PaymentOut
        // of 10 has a count of 1, and the pay-in document of 25 saved through the POS service
        // shows up as PaymentIn.
        RecordList box = service.readCashBoxState();
        assertEquals(2, box.size());
        assertEquals(0, new BigDecimal("10").compareTo(decimal(box.get(0), "PaymentOut")));
        assertEquals(1, box.get(0).getInt("PaymentOutCount"));
        assertEquals(0, new BigDecimal("25").compareTo(decimal(box.get(0), "PaymentIn")), "a pay-in reaches the shift");

        // the closed shift leaves the box; the cassette counts the latest shifts by the date
        service.logoutCashier(SEEDED, true, null, null, false);
        assertTrue(service.readCashBoxState().isEmpty());
        // The first shift's Total 100 plus the second's 7 gives 107 when the two latest shifts are
        // counted, 7 when only one is, and nothing when the date is a day back.
        ConfigSection second = login();
        cash(second, 1, "Total", "7");
        assertEquals(0, new BigDecimal("107").compareTo(decimal(service.readCassetteState(ParsedDate.now(), 2).get(0), "Total")));
        assertEquals(0, new BigDecimal("7").compareTo(decimal(service.readCassetteState(ParsedDate.now(), 1).get(0), "Total")));
        assertTrue(service.readCassetteState(new ParsedDate(LocalDateTime.now().minusDays(1)), 2).isEmpty());

        // 140 equals the two Total rows of the closed first shift, 100 for form 1 and 40 for form
        // 2; the 7 of the open second shift is not in it.
        ProductRecord safe = service.readCashierSafeState(false);
        assertEquals(0, new BigDecimal("140").compareTo(decimal(entry(safe.getValue("CurrencyInfo"), 0), "Total")));

        // With the shift summary off, closing the shift stores no report.
        MainApplication.getConfiguration().setShiftSummaryEnabled(false);
        service.logoutCashier(SEEDED, true, null, null, false);
        assertNull(table("shift_reports", "ShiftId").get(second.getId()));
    }

    @Test
    void authorisedOperationsAreLogged() {
        // Four calls but three rows: the operation returning NIEZNANA is not logged, and the call
        // after it still gets id 3, so the skipped call used no id.
        service.saveAuthorisationOperation(ControlledOperations.CARD_SALE, POINT, "kierownik");
        service.saveAuthorisationOperation(AdditionalControlledOperations.EXTERNAL_DELIVERY_LIST, POINT, "kierownik");
        service.saveAuthorisationOperation(() -> "NIEZNANA", POINT, "kierownik");
        service.saveAuthorisationOperation(AdditionalControlledOperations.SHOW_PRICE_FIELD_INTERNAL_DELIVERY, POINT, "kierownik");
        MemoryTable log = table("authorisations", "AuthorisationId");
        assertEquals(3, log.all().size());
        // Operations are stored under CamelCase names built from the constants, such as CARD_SALE
        // to CardSale.
        assertEquals("ShowPriceFieldInternalDelivery", log.get(3).getString("Operation"));
        assertEquals("CardSale", log.get(1).getString("Operation"));
        assertEquals("ExternalDeliveryList", log.get(2).getString("Operation"));
        assertEquals(POINT, log.get(1).getSection("PosId"));
    }

    @Test
    void housekeeping() throws Exception {
        // Each saveRcpEvent call adds one row, with the start flag taken from its second argument.
        RcpEvent event = service.saveRcpEvent(SEEDED, true);
        assertEquals(SEEDED, event.getOperatorId());
        assertTrue(event.isStart());
        assertFalse(service.saveRcpEvent(SEEDED, false).isStart());
        assertEquals(2, table("rcp_events", "EventId").all().size());

        assertTrue(service.isDataAccessReady());
        // After flushBuffers the cashier list still holds just the seeded cashier, under its name.
        service.flushBuffers();
        assertEquals(1, service.getCashiers().size());
        assertEquals("Kasjer", service.getCashiers().get(0).getData().getString("Name"));
    }
}
