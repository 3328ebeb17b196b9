/*
 * Exercises the ParameterManager taken from a fresh TestData context before each test. The tests
 * cover plain group/name parameters, three-part keys written with saveCurrencyParameter,
 * workstation and cash-group listings, per-section config parameters and config values, and the
 * connection check. They also cover typed settings, which are written through the set helper and
 * read back through dedicated getters. Some getters keep their first successful answer while
 * others reread the store on every call, so the order of writes and reads inside a test matters.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import pl.com.insoft.pos72db.ParameterName;

class ParameterManagerTest {

    private AppContext context;
    private ParameterManager manager;

    @BeforeEach
    void setUp() {
        context = TestData.context();
        manager = context.getParameterManager();
    }

    /**
     * Writes a typed setting with an empty first argument and the enum constant's name as the key,
     * which is the form the typed getters in the last three tests read back.
     */
    private void set(String group, ParameterName name, String value) throws Exception {
        manager.saveCurrencyParameter("", group, name.name(), value);
    }

    /**
     * Drains the cursor, so it can be read only once. Each record is read by "Name" if it has that
     * field and by "name" otherwise, so parameter and workstation cursors can be compared either
     * way.
     */
    private static List<String> names(RecordCursor cursor) {
        List<String> names = new ArrayList<>();
        while (cursor.moveNext()) {
            names.add(cursor.current().getString(cursor.current().has("Name") ? "Name" : "name"));
        }
        return names;
    }

    @Test
    void savesReadsQueriesAndDeletesParameters() throws Exception {
        manager.saveParameter("kasa", "Port", "9100");
        // A second save to the same group and name replaces the first, as the "9101" read below
        // shows.
        manager.saveParameter("kasa", "Port", "9101");
        manager.saveParameter("kasa", "Printer.Speed", "2");
        manager.saveParameter("kasa", "Printer.Width", "48");
        manager.saveParameter("inne", "Port", "1");
        // The four-part value is reachable only through getParameterFrom with the same first three
        // parts. It is not found by getParameter under another group, nor under
        // AppContext.MODULE_NAME.
        manager.saveCurrencyParameter("Waluty", "kurs", "EUR", "4.30");
        assertEquals("9101", manager.getParameter("kasa", "Port"));
        assertEquals("9101", manager.readParameter("kasa", "Port"));
        assertEquals("4.30", manager.getParameterFrom("Waluty", "kurs", "EUR"));
        assertNull(manager.getParameter("kasa", "EUR"));
        assertNull(manager.getParameterFrom(AppContext.MODULE_NAME, "kurs", "EUR"));
        // Only the "kasa" group is queried, so the names come out as Port, Printer.Speed,
        // Printer.Width without the "inne" entry.
        assertEquals(List.of("Port", "Printer.Speed", "Printer.Width"), names(manager.queryRecords(new String[] {"kasa"})));
        // Both groups have a Port, and the map holds "1" from "inne" rather than "9101" from
        // "kasa", so in this case the later group in the array wins the duplicate name.
        assertEquals(Map.of("Port", "1", "Printer.Speed", "2", "Printer.Width", "48"),
                manager.queryParameterMap(new String[] {"kasa", "inne"}));

        // A prefix delete: both Printer. entries go while Port stays, as the single-entry map
        // below proves.
        manager.deleteParameters("kasa", "Printer.");
        manager.deleteParameter("inne", "Port");
        assertEquals(Map.of("Port", "9101"), manager.queryParameterMap(new String[] {"kasa", "inne"}));
        manager.saveCurrencyParameter("Waluty", "kurs", "EURO", "4.31");
        // An exact key remove: EUR goes but EURO, which shares the prefix, survives.
        manager.removeParameter("Waluty", "kurs", "EUR");
        assertNull(manager.getParameterFrom("Waluty", "kurs", "EUR"));
        assertEquals("4.31", manager.getParameterFrom("Waluty", "kurs", "EURO"));
        // Prefix "EU" removes EURO, while the unrelated "kasa" Port is still readable afterwards.
        manager.removeParameters("Waluty", "kurs", "EU");
        assertNull(manager.getParameterFrom("Waluty", "kurs", "EURO"));
        assertEquals("9101", manager.getParameter("kasa", "Port"));
    }

    @Test
    void listsWorkstationsAndCashGroupsAndSavesRefreshRequests() throws Exception {
        // The true flag leaves out KASA3, which false includes.
        assertEquals(List.of("KASA1", "KASA2"), names(manager.getWorkstations(true)));
        assertEquals(List.of("KASA1", "KASA2", "KASA3"), names(manager.getWorkstations(false)));
        WorkstationFilter[] shop = {new WorkstationFilter("CashGroupId", 1)};
        // The filter and the flag both apply: CashGroupId 1 matches KASA1 and KASA3, and true then
        // drops KASA3.
        assertEquals(List.of("KASA1"), names(manager.getWorkstationsFiltered(true, shop)));
        assertEquals(List.of("KASA1", "KASA3"), names(manager.getWorkstationsFiltered(false, shop)));
        assertEquals(List.of("Kasy sklepowe", "Kasy zaplecza"),
                manager.getCashGroups(true).stream().map(g -> g.getRecord().getString("Name")).toList());
        assertEquals(3, manager.getCashGroups(false).size());
        // KASA1 passes for section 1 and KASA3 does not. An unknown workstation such as KASA9
        // yields false rather than an exception.
        assertTrue(manager.checkWorkstationConfig("KASA1", new ConfigSection(1)));
        assertFalse(manager.checkWorkstationConfig("KASA3", new ConfigSection(1)));
        assertFalse(manager.checkWorkstationConfig("KASA9", new ConfigSection(1)));

        manager.saveConfigRefreshRequest("KASA2", new ConfigRefreshRequest(new RecordValues().put("Scope", "Parameters")),
                new ConfigSection(1));
        // The request is read back as the first row of the config_refresh_requests table keyed by
        // RequestId, with the workstation and the Scope value copied into it.
        ProductRecord saved = MemoryTable.of(context.getDatabaseName(), "config_refresh_requests", "RequestId").all().get(0);
        assertEquals("KASA2", saved.getString("Workstation"));
        assertEquals("Parameters", saved.getString("Scope"));
    }

    @Test
    void keepsConfigurationParametersAndConfigValues() throws Exception {
        ConfigSection first = new ConfigSection(1);
        ConfigSection second = new ConfigSection(2);
        manager.saveConfigParameter(first, "kasa", "Port", "COM1");
        manager.saveConfigParameter(first, "kasa", "Port.Speed", "9600");
        // Config parameters are kept per section: the same group and name hold COM1 under section
        // 1 and COM2 under section 2.
        manager.saveConfigParameter(second, "kasa", "Port", "COM2");
        assertEquals("COM1", manager.getConfigParameter(first, "kasa", "Port"));
        assertEquals("COM2", manager.getConfigParameter(second, "kasa", "Port"));
        manager.removeConfigParameter(first, "kasa", "Port");
        assertNull(manager.getConfigParameter(first, "kasa", "Port"));
        assertEquals("9600", manager.getConfigParameter(first, "kasa", "Port.Speed"));
        // Prefix removal is limited to the given section. Section 2's Port goes, but section 1's
        // Port.Speed still reads 9600.
        manager.removeConfigParameters(second, "kasa", "Po");
        assertNull(manager.getConfigParameter(second, "kasa", "Port"));
        assertEquals("9600", manager.getConfigParameter(first, "kasa", "Port.Speed"));

        manager.saveConfigValue("Drukarka", "Port", "COM3", false);
        // The writes passed true are not what getConfigValue returns: Port stays COM3 from the
        // false write, and Szybkosc, written only with true, reads null.
        manager.saveConfigValue("Drukarka", "Port", "COM4", true);
        manager.saveConfigValue("Drukarka", "Szybkosc", "9600", true);
        assertEquals("COM3", manager.getConfigValue("Drukarka", "Port"));
        assertNull(manager.getConfigValue("Drukarka", "Szybkosc"));
        manager.removeConfigValue("Drukarka", "Port");
        assertNull(manager.getConfigValue("Drukarka", "Port"));
    }

    @Test
    void checksTheConnection() throws Exception {
        assertTrue(manager.isConnected());
        CompletionLatch latch = AppContext.createCompletionLatch();
        // The test then waits on the same latch, so it depends on verifyConnection completing that
        // latch.
        assertTrue(manager.verifyConnection(latch));
        latch.await();
    }

    @Test
    void readsTypedSettingsAndCachesTheCachedOnes() throws Exception {
        set("_pcm", ParameterName.IsPriceFifoInThePriceStore, "1");
        set("_mm", ParameterName.deliveryInTransit, "2");
        set("_pcm", ParameterName.supportProductSerialNumbers, "0");
        set("_pcm", ParameterName.orderFromCustomerStatusLimit, "1");
        set("_mm", ParameterName.findProductByLotNumberOnTheReceipt, "2");
        set("_mm", ParameterName.findProductByLotNumberOnTheOtherDocuments, "1");
        set("_mm", ParameterName.editableMultiplierOnItem, "1");
        set("_pcm", ParameterName.pcmparPrzeliczacVatWStawkach, "1");
        set("_pcm", ParameterName.endOfCLosedPeriod, "20240131");
        set("_pcm", ParameterName.supportDiscountRule, "1");
        set("_pcm", ParameterName.EdycjaZamowienPcm2www, "1");
        set("_pcm", ParameterName.findCustomerByTaxNumberOnNewDocuments, "1");
        set("_pcm", ParameterName.checkTINCustomer, "2");
        set("_pcm", ParameterName.checkUniqueTINCustomer, "2");
        set("_pcm", ParameterName.controlSaleForCustomerTaxPayerVat, "0");
        set("_pcm", ParameterName.controlSaleForCustomerTaxPayerUE, "2");
        set("_pcm", ParameterName.controlSaleForCustomerNonUE, "1");
        set("_pcm", ParameterName.controlDeliveryForCustomerTaxPayerVat, "2");
        set("_pcm", ParameterName.controlDeliveryForCustomerTaxPayerUE, "0");
        set("_pcm", ParameterName.controlDeliveryForCustomerNonUE, "2");
        set("_pcm", ParameterName.AllowCustomerIsPersonInvoiceVat, "1");
        set("_pcm", ParameterName.SprzedazAutoObrOpak, "2");
        set("_pcm", ParameterName.pcmparDrukFiskNIPNaPodstawie, "1");
        set("_pcm", ParameterName.SprzedazOpakowaniaModyfikujaDoZaplaty, "1");
        set("_pcm", ParameterName.InneAutomatyczneKPKWJesliGotowka, "2");
        set("_pcm", ParameterName.InneAutomatyczneKPKWJesliKarta, "3");
        set("_pcm", ParameterName.SprzedazFaktDoParFirmaBezNIP, "0");
        set("_pcm", ParameterName.SprzBlokWystFaktDoParZNIPDlaParZNIp450, "2");
        set("_pcm", ParameterName.KodKraju, "PL");
        set("_pcm", ParameterName.paymentOnExternalReleaseDocument, "1");
        set("_pcm", ParameterName.printRegisterNumberBDO, "2");
        set("_pcm", ParameterName.supportArticle, "1");

        // Mapping traced from the values set above: tri-state settings read "0" as NO, "1" as
        // WARNING and "2" as YES. For example, controlSaleForCustomerNonUE "1" gives WARNING.
        assertTrue(manager.isPriceFifoInPriceStore());
        assertEquals(2, manager.getDeliveryInTransit());
        assertFalse(manager.isSupportProductSerialNumbers());
        assertTrue(manager.isOrderFromCustomerStatusLimit());
        // For lot lookup, "2" gives SELECT_FROM_TABLE and "1" gives AUTO.
        assertEquals(LotLookupMode.SELECT_FROM_TABLE, manager.getFindProductByLotNumberOnReceipt());
        assertEquals(LotLookupMode.AUTO, manager.getFindProductByLotNumberOnOtherDocuments());
        assertTrue(manager.isEditableMultiplierOnItem());
        assertTrue(manager.isVatRecalcInRates());
        // An eight-digit value "20240131" becomes midnight of that day.
        assertEquals("2024-01-31 00:00:00", manager.getEndOfClosedPeriod().toString());
        assertTrue(manager.isSupportDiscountRule());
        assertTrue(manager.isEditOrdersPcm2www());
        assertTrue(manager.isFindCustomerByTaxNumberOnNewDocuments());
        // With findCustomerByTaxNumberOnNewDocuments at "1", the blocked check is true. The next
        // test shows "2" gives false.
        assertTrue(manager.isFindCustomerByTaxNumberBlocked());
        assertEquals(TriState.YES, manager.getCheckTinCustomer());
        // "2" maps to YES_BLOCK here, while the tri-state check above maps the same "2" to YES.
        assertEquals(TinUniqueCheckMode.YES_BLOCK, manager.getCheckUniqueTinCustomer());
        assertEquals(TriState.NO, manager.getControlSaleForCustomerTaxPayerVat());
        assertEquals(TriState.YES, manager.getControlSaleForCustomerTaxPayerUe());
        assertEquals(TriState.WARNING, manager.getControlSaleForCustomerNonUe());
        assertEquals(TriState.YES, manager.getControlDeliveryForCustomerTaxPayerVat());
        assertEquals(TriState.NO, manager.getControlDeliveryForCustomerTaxPayerUe());
        assertEquals(TriState.YES, manager.getControlDeliveryForCustomerNonUe());
        // The generic tri-state reader gives the same NO as the dedicated getter for the same key.
        assertEquals(TriState.NO, manager.getTriStateParameter(ParameterName.controlSaleForCustomerTaxPayerVat));
        assertEquals(VatCustomerPersonMode.YES, manager.getAllowCustomerIsPersonInvoiceVat());
        assertEquals(PackagingSaleMode.YES, manager.getAutoPackagingSale());
        assertEquals(FiscalNipSource.CUSTOMER_CARD, manager.getFiscalPrintNipSource());
        // Not the common tri-state mapping: "1" gives YES for this setting.
        assertEquals(TriState.YES, manager.getPackagingModifiesPayment());
        // "2" gives ONLY_OWN_INVOICE and "3" gives ALWAYS.
        assertEquals(KpkwMode.ONLY_OWN_INVOICE, manager.getInneAutomatyczneKpkwIfCash());
        assertEquals(KpkwMode.ALWAYS, manager.getInneAutomatyczneKpkwIfCard());
        assertEquals(TriState.NO, manager.getSprzedazFaktDoParFirmaWithoutNip());
        assertEquals(TriState.YES, manager.getSprzBlokWystFaktDoParZNip450());
        assertEquals("PL", manager.getCountryCode());
        assertTrue(manager.isPaymentOnExternalReleaseDocument());
        assertTrue(manager.isPrintRegisterNumberBdo());
        assertTrue(manager.isSupportArticle());

        // The cached settings keep their first answer; the others follow the store.
        set("_pcm", ParameterName.IsPriceFifoInThePriceStore, "0");
        set("_mm", ParameterName.deliveryInTransit, "0");
        set("_mm", ParameterName.findProductByLotNumberOnTheReceipt, "0");
        set("_pcm", ParameterName.pcmparPrzeliczacVatWStawkach, "0");
        set("_pcm", ParameterName.supportArticle, "0");
        // The cached ones here are the price-FIFO flag, deliveryInTransit and lot lookup on the
        // receipt. VAT recalculation and support for articles reread the store and now return
        // false.
        assertTrue(manager.isPriceFifoInPriceStore());
        assertEquals(2, manager.getDeliveryInTransit());
        assertEquals(LotLookupMode.SELECT_FROM_TABLE, manager.getFindProductByLotNumberOnReceipt());
        assertFalse(manager.isVatRecalcInRates());
        assertFalse(manager.isSupportArticle());
    }

    @Test
    void mapsUnknownAndMissingValuesAndDoesNotCacheAFailedRead() throws Exception {
        // Nothing stored: the reads fail, the cached settings stay unread.
        assertFalse(manager.isPriceFifoInPriceStore());
        // With nothing stored, boolean getters give false, enum and date getters give null, and
        // the fiscal NIP source falls back to CUSTOMER_CARD_OR_CUSTOMER.
        assertFalse(manager.isEditableMultiplierOnItem());
        assertNull(manager.getFindProductByLotNumberOnOtherDocuments());
        assertFalse(manager.isPaymentOnExternalReleaseDocument());
        assertNull(manager.getEndOfClosedPeriod());
        assertFalse(manager.isSupportDiscountRule());
        assertEquals(FiscalNipSource.CUSTOMER_CARD_OR_CUSTOMER, manager.getFiscalPrintNipSource());
        // Not every missing value is absorbed: the TIN check throws, and deliveryInTransit throws
        // NullPointerException.
        assertThrows(Exception.class, manager::getCheckTinCustomer);
        assertThrows(NullPointerException.class, manager::getDeliveryInTransit);

        set("_pcm", ParameterName.IsPriceFifoInThePriceStore, "1");
        set("_mm", ParameterName.editableMultiplierOnItem, "1");
        set("_mm", ParameterName.findProductByLotNumberOnTheOtherDocuments, "x");
        set("_mm", ParameterName.deliveryInTransit, "7");
        // The first read failed, so nothing was cached and the newly stored "1" is picked up.
        assertTrue(manager.isPriceFifoInPriceStore());
        assertTrue(manager.isEditableMultiplierOnItem());
        // A non-numeric "x" maps to NO rather than throwing.
        assertEquals(LotLookupMode.NO, manager.getFindProductByLotNumberOnOtherDocuments());
        // "7" yields null and is not cached, since the following "1" is then read as 1.
        assertNull(manager.getDeliveryInTransit());
        set("_mm", ParameterName.deliveryInTransit, "1");
        assertEquals(1, manager.getDeliveryInTransit());

        // Unknown values fall to each setting's default branch.
        for (ParameterName name : ParameterName.values()) {
            set("_pcm", name, "9");
        }
        assertFalse(manager.isSupportProductSerialNumbers());
        // Defaults differ per setting for "9": the generic tri-state reader gives WARNING,
        // packagingModifiesPayment gives NO and SprzedazFaktDoParFirmaWithoutNip gives YES.
        assertEquals(TriState.WARNING, manager.getTriStateParameter(ParameterName.checkTINCustomer));
        assertEquals(TinUniqueCheckMode.YES, manager.getCheckUniqueTinCustomer());
        assertEquals(VatCustomerPersonMode.WARNING, manager.getAllowCustomerIsPersonInvoiceVat());
        assertEquals(PackagingSaleMode.ASK, manager.getAutoPackagingSale());
        assertEquals(FiscalNipSource.CUSTOMER_CARD_OR_CUSTOMER, manager.getFiscalPrintNipSource());
        assertEquals(TriState.NO, manager.getPackagingModifiesPayment());
        assertEquals(KpkwMode.NEVER, manager.getInneAutomatyczneKpkwIfCash());
        assertEquals(TriState.YES, manager.getSprzedazFaktDoParFirmaWithoutNip());
        assertFalse(manager.isFindCustomerByTaxNumberOnNewDocuments());
        assertFalse(manager.isPrintRegisterNumberBdo());
        set("_pcm", ParameterName.findCustomerByTaxNumberOnNewDocuments, "2");
        assertFalse(manager.isFindCustomerByTaxNumberBlocked());
        set("_pcm", ParameterName.endOfCLosedPeriod, "20240131235959123");
        // A 17-digit value keeps date and time to the second in its text form. The trailing digits
        // do not appear.
        assertEquals("2024-01-31 23:59:59", manager.getEndOfClosedPeriod().toString());
        set("_pcm", ParameterName.endOfCLosedPeriod, "31.01.2024");
        // A dotted date throws rather than returning null as the missing value did.
        assertThrows(Exception.class, manager::getEndOfClosedPeriod);
    }

    @Test
    void numbersLoyaltyRequestsAndHandsOutOneSettingsObject() throws Exception {
        CaptionSource first = manager.generatePcLoyaltyRequestNumber();
        // Each call returns the previous number plus one.
        assertEquals(first.add(new CaptionSource(java.math.BigDecimal.ONE)), manager.generatePcLoyaltyRequestNumber());
        assertTrue(manager.getPcmSettings() instanceof PcmSettingsImpl);
        // Repeated calls hand out the same instance.
        assertSame(manager.getPcmSettings(), manager.getPcmSettings());
    }
}
