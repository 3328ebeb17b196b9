/*
 * Exercises MiniMarketDatabase against a fresh in-memory store for each test: catalogue data,
 * customers, documents and their numbering, products, stock, prices, and the error path after
 * close. create and initialize give a database that already holds the products, customers and
 * categories the assertions count on, and close releases it after each test. MemoryTable.of with
 * the same name reaches the same rows, so tests plant rows directly and check what the database
 * methods return. Helpers build document and item values and drain cursors and iterators into
 * lists or counts.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pl.com.insoft.pos72db.LockEntry;
import pl.com.insoft.pos72db.ParameterName;

class MiniMarketDatabaseTest {

    private String name;
    private MiniMarketDatabase data;

    @BeforeEach
    void open() throws Exception {
        // A random name per test keeps stores apart, since tables are found by this name.
        name = "test-" + UUID.randomUUID();
        data = MiniMarketDatabase.create(ParsedDate::now, AppContext.getLogger(), CacheMode.ALL, false, false, "",
                ParsedDate.now(), new DatabaseConfiguration(name, 1));
        data.initialize();
    }

    @AfterEach
    void close() {
        data.close();
    }

    private MemoryTable table(String table, String keyField) {
        return MemoryTable.of(name, table, keyField);
    }

    private static ConfigSection id(int id) {
        return new ConfigSection(id);
    }

    /**
     * Fixed noon dates in March 2024, so document dates, VAT validity and contract ranges differ
     * only by day number.
     */
    private static ParsedDate day(int day) {
        return new ParsedDate(LocalDateTime.of(2024, 3, day, 12, 0));
    }

    private static RecordValues document(int type, String number, ParsedDate date) {
        return new RecordValues().put("Type", type).put("Number", number).put("Date", date);
    }

    /**
     * Returns one item line with its quantity as text, such as 2.
     */
    private static ArrayList<DocumentItem> items(int product, String quantity) {
        return new ArrayList<>(List.of(new DocumentItem(new RecordValues().put("ProductId", product).put("Quantity", quantity))));
    }

    /**
     * Drains the cursor from its next moveNext; rows a cursor has already passed are not
     * collected.
     */
    private static List<ProductRecord> rows(RecordCursor cursor) {
        List<ProductRecord> rows = new ArrayList<>();
        while (cursor.moveNext()) {
            rows.add(cursor.current());
        }
        return rows;
    }

    private static List<String> numbers(RecordCursor cursor) {
        return rows(cursor).stream().map(r -> r.getString("Number")).collect(Collectors.toList());
    }

    /**
     * next runs in the loop update, so each element is consumed once and counted; the records are
     * not looked at.
     */
    private static int count(Iterator<ProductRecord> records) {
        int count = 0;
        for (; records.hasNext(); records.next()) {
            count++;
        }
        return count;
    }

    @Test
    void reportsItsFlagsAndTellsTheStoreWhenOffline() {
        assertTrue(data.isLocal() && data.isEditable());
        assertFalse(data.isRemote() || data.isVerified() || data.isAutoSync() || data.isOffline() || data.isReadOnly());
        // The main store's SchemaInfo setting carries the random database name.
        assertTrue(data.mainStore.getSettings().get("SchemaInfo").contains(name));
        // setOffline reaches the main store, which keeps it as the text setting Offline.
        data.setOffline(true);
        assertEquals("true", data.mainStore.getSettings().get("Offline"));
    }

    @Test
    void readsTheFormulasAndThoseOfOnePage() throws Exception {
        table("formulas", "FormulaId").save(new RecordValues().put("Name", "netto").put("Page", 1));
        table("formulas", "FormulaId").save(new RecordValues().put("Name", "brutto").put("Page", 2));
        // getFormulas returns the formulas of both pages, getFormulasFor only those whose Page is
        // 2.
        assertEquals(2, data.getFormulas().length);
        FormulaEntry[] page = data.getFormulasFor(id(2));
        assertEquals(1, page.length);
        assertEquals("brutto", page[0].getRecord().getString("Name"));
    }

    @Test
    void savesReadsListsAndDeletesTheCatalogue() throws Exception {
        CategoryList category = new CategoryList(new RecordValues().put("Name", "Napoje"));
        data.saveCategory(category);
        assertEquals("Napoje", data.getCategory(category.getId()).getRecord().getString("Name"));
        // Two categories now: the new one and category 1, which has two values.
        assertEquals(2, data.getConfig().getCategories().size());
        assertEquals(2, data.getCategory(id(1)).getValueCount(), "the seed's category with its values");
        // A deleted category reads back as null, whereas a deleted assortment or unit throws
        // DatabaseException on read, so callers meet both styles.
        data.deleteCategory(category.getId());
        assertNull(data.getCategory(category.getId()));

        Assortment assortment = new Assortment(new RecordValues().put("Name", "Lato"));
        data.saveAssortment(assortment);
        assertEquals("Lato", data.getAssortment(assortment.getId()).getRecord().getString("Name"));
        assertEquals(3, data.getAssortments().length);
        data.deleteAssortment(assortment.getId());
        assertEquals(2, data.getAssortments().length);
        assertThrows(DatabaseException.class, () -> data.getAssortment(assortment.getId()));

        UnitOfMeasure unit = new UnitOfMeasure(new RecordValues().put("Name", "opak"));
        data.saveUnit(unit);
        assertEquals("opak", data.getUnit(unit.getId()).getRecord().getString("Name"));
        data.deleteUnit(unit.getId());
        assertThrows(DatabaseException.class, () -> data.getUnit(unit.getId()));

        // Two rates for group 7: 23.00 valid from day 1 and 22.00 from day 20. Day 10 picks 23.00,
        // day 25 picks 22.00, and group 8, with no rate, gives null.
        VatRate old = new VatRate(new RecordValues().put("Rate", "23.00").put("GroupId", 7).put("ValidFrom", day(1)));
        VatRate current = new VatRate(new RecordValues().put("Rate", "22.00").put("GroupId", 7).put("ValidFrom", day(20)));
        data.saveVatRate(old);
        data.saveVatRate(current);
        assertEquals("23.00", data.getVatRateFor(day(10), id(7)).getRecord().getString("Rate"));
        assertEquals("22.00", data.getVatRateFor(day(25), id(7)).getRecord().getString("Rate"));
        assertNull(data.getVatRateFor(day(25), id(8)));
        data.deleteVatRate(old.getId());
        assertNull(data.getVatRate(old.getId()));
        assertEquals("22.00", data.getVatRate(current.getId()).getRecord().getString("Rate"));

        // A deleted discount level throws ParameterReadException rather than returning null.
        DiscountLevel level = new DiscountLevel(new RecordValues().put("Percent", 5));
        data.saveDiscountLevel(level);
        assertEquals(5, data.getDiscountLevel(level.getId()).getRecord().getInt("Percent"));
        data.deleteDiscountLevel(level.getId());
        assertThrows(ParameterReadException.class, () -> data.getDiscountLevel(level.getId()));

        // The format takes codes starting with 21 of length 13: 2112345000001 matches, while the
        // five-digit 21123 has the prefix but not the length and throws.
        BarcodeFormat weighed = new BarcodeFormat(new RecordValues().put("Name", "waga").put("Prefix", "21").put("Length", 13));
        data.saveBarcodeFormat(weighed);
        assertEquals("waga", data.findBarcodeFormat("2112345000001").getRecord().getString("Name"));
        assertThrows(DatabaseException.class, () -> data.findBarcodeFormat("21123"));
        assertEquals(1, data.getBarcodeFormats().length);
        data.deleteBarcodeFormat(weighed.getId());
        assertEquals(0, data.getBarcodeFormats().length);

        // Prefix 100 and length 10: 1000000009 matches, while 2000000009 has the length but not
        // the prefix and throws LookupException.
        CardFormat card = new CardFormat(new RecordValues().put("Prefix", "100").put("Length", 10));
        data.saveCardFormat(card);
        assertEquals(card.getId(), data.findCardFormat("1000000009").getId());
        assertThrows(LookupException.class, () -> data.findCardFormat("2000000009"));
        assertEquals(1, data.getCardFormats().length);
    }

    @Test
    void savesFindsAndDeletesCustomers() throws Exception {
        // The customer can be found by NIP, by card number and by name; the store holds two
        // customers besides this one.
        Customer customer = new Customer(new RecordValues().put("Name", "Ewa Zielinska").put("Nip", "1234563218")
                .put("CardNumber", "1000000003"));
        data.saveCustomer(customer);
        ConfigSection id = customer.getId();
        assertTrue(data.existsCustomer("1234563218", true));
        assertEquals(id, data.getCustomer(new CustomerKey("1000000003"), false).getId());
        assertEquals(id, data.getCustomerById(id).getId());
        // zielin in lower case finds Zielinska, so this search ignores case; searching names for
        // the NIP finds nothing, so findCustomersByName does not match the NIP.
        assertEquals(1, data.findCustomers("zielin").length);
        assertEquals(1, data.findCustomersByName("Ewa").length);
        assertEquals(0, data.findCustomersByName("1234563218").length);
        assertEquals(id, data.findCustomer("1000000003").getId());
        assertEquals(id, data.getCustomerCard("1000000003").getCustomerId());
        assertEquals(3, data.getCustomers().size());

        // After deletion the card lookup throws CustomerException and the card record read throws
        // DatabaseException.
        data.deleteCustomer(id);
        assertFalse(data.existsCustomer("1234563218", true));
        assertThrows(CustomerException.class, () -> data.getCustomer(new CustomerKey("1000000003"), false));
        assertThrows(DatabaseException.class, () -> data.getCustomerCard("1000000003"));
        assertEquals(2, data.getCustomers().size());
    }

    @Test
    void savesReadsSearchesChangesAndDeletesDocuments() throws Exception {
        // Three documents: sale S/1 of type 1 on day 5 for customer 1 and warehouse 1, delivery
        // PZ/7 on day 6 with one item, and invoice FV/1 of type 3 on day 7.
        ConfigSection sale = data.saveDocumentLocal(document(1, "S/1", day(5)).put("CustomerId", 1).put("WarehouseId", 1))
                .getSection("DocumentId");
        ProductRecord delivery = data.saveDocumentWithItems(document(LocalStore.DELIVERY, "PZ/7", day(6)), items(1, "2"));
        ConfigSection deliveryId = delivery.getSection("DocumentId");
        assertEquals(1, ((RecordList) delivery.getValue("Items")).size());
        ConfigSection invoice = data.saveInvoice(document(3, "FV/1", day(7)), items(2, "1"), new RecordValues().put("Kind", "out"),
                null, null, id(40), id(41), List.of(new LockEntry("products", id(2))), false).getSection("DocumentId");
        // A document without Type is rejected.
        assertThrows(DatabaseException.class, () -> data.saveDocumentLocal(new RecordValues().put("Number", "X")));

        ProductRecord read = data.getDocument(sale);
        read.getFields().put("Note", "pilne");
        assertEquals("pilne", data.saveDocument(read).getString("Note"));
        // Id 99 does not exist and is left out, so two documents come back.
        DocumentIdList ids = new DocumentIdList();
        ids.addAll(List.of(sale, deliveryId, id(99)));
        assertEquals(2, data.getDocuments(ids).size());
        assertEquals(deliveryId, data.getDeliveryDocumentByNumber("PZ/7").getSection("DocumentId"));
        // The copy has no DocumentId but keeps the item quantity of 2.
        ProductRecord copy = data.loadDeliveryDocumentCopy(deliveryId, null);
        assertFalse(copy.has("DocumentId"));
        assertEquals("2", ((RecordList) copy.getValue("Items")).get(0).getString("Quantity"));
        assertNotNull(data.loadDeliveryDocument(deliveryId, new CompletionLatch()));
        // A sale is not a delivery, so loading it as one gives null.
        assertNull(data.loadDeliveryDocument(sale, null));

        // Type 1 from day 1 to day 5 for customer 1 and warehouse 1 finds S/1; from day 6 on,
        // nothing of type 1 exists.
        assertEquals(List.of("S/1"), numbers(data.searchDocumentsByType(1, day(1), day(5), new CustomerFilter(id(1)), id(1), null)));
        assertEquals(List.of(), numbers(data.searchDocumentsByType(1, day(6), null, null, null, null)));
        // With the fourth argument true, the expected order here and in
        // numbersDocumentsAndKeepsCounters is the reverse of the order of saving.
        assertEquals(List.of("FV/1", "PZ/7", "S/1"), numbers(data.searchDocuments(new int[] {1, 2, 3}, null, null, true, null, null, null, null)));
        // The filter pz matches PZ/7, so the text filter ignores case.
        assertEquals(List.of("PZ/7"), numbers(data.searchDocuments(new int[] {1, 2}, null, null, false, null, null, null, new DocumentFilter("pz"))));
        // Unknown id 99 is skipped, leaving the sale and the invoice.
        assertEquals(2, rows(data.searchDocumentsByIds(new int[] {sale.getId(), invoice.getId(), 99})).size());

        data.setDocumentFlag(sale, 4);
        data.setDocumentLevel(sale, 2);
        data.setDocumentNote(sale, "zaplacone");
        // changeDocumentState sets the sale's Date to its second argument, day 8.
        data.changeDocumentState(sale, day(8), day(1), true);
        ProductRecord changed = data.getDocument(sale);
        assertEquals(2, changed.getInt("Level"));
        assertEquals("zaplacone", changed.getString("Note"));
        assertEquals(day(8), changed.getValue("Date"));
        assertEquals(List.of("1"), numbers(data.searchDocuments(new int[] {1, 2, 3}, null, null, false, null, null, 4, null)));

        // The invoice was saved with 40 among its ids, and cancelling 40 marks the invoice
        // Cancelled.
        data.cancelDocument(id(40));
        assertEquals(true, data.getDocument(invoice).getValue("Cancelled"));
        assertEquals(true, data.acceptDocument(changed).getValue("Accepted"));
        // Accepting a document that was never saved throws.
        assertThrows(DatabaseException.class, () -> data.acceptDocument(document(1, "X", day(1))));
        data.deleteDocument(deliveryId);
        assertNull(data.getDocument(deliveryId));

        // A contract for customer 1 valid from day 1 to day 10, and one with no dates for customer
        // 2; customer 1 has one contract on day 5 and none on day 11.
        ProductRecord contract = table("contracts", "ContractId").save(new RecordValues().put("CustomerId", 1)
                .put("ValidFrom", day(1)).put("ValidTo", day(10)));
        table("contracts", "ContractId").save(new RecordValues().put("CustomerId", 2));
        assertEquals(1, data.getContractDocument(contract.getSection("ContractId")).getInt("CustomerId"));
        assertEquals(2, rows(data.getContracts()).size());
        assertEquals(1, rows(data.getContractsFor(id(1), day(5))).size());
        assertEquals(0, rows(data.getContractsFor(id(1), day(11))).size());
        ProductRecord recipe = table("recipes", "RecipeId").save(new RecordValues().put("Name", "Sernik"));
        assertEquals("Sernik", data.getRecipeDocument(recipe.getSection("RecipeId")).getString("Name"));

        // Two imports from source 5: type 1 for the sale with server id 900, type 3 for the
        // invoice with 901. getLastImport gives 901 first. getImportedIds for type 1 gives the
        // server id when its second argument is true and the local document id when false.
        table("imports", "ImportId").save(new RecordValues().put("Source", 5).put("Type", 1).put("DocumentId", sale).put("ServerId", 900));
        table("imports", "ImportId").save(new RecordValues().put("Source", 5).put("Type", 3).put("DocumentId", invoice).put("ServerId", 901));
        assertEquals(901, rows(data.getLastImport(5)).get(0).getInt("ServerId"));
        assertArrayEquals(new ConfigSection[] {id(900)}, data.getImportedIds(id(5), true, 1));
        assertArrayEquals(new ConfigSection[] {sale}, data.getImportedIds(id(5), false, 1));
    }

    @Test
    void numbersDocumentsAndKeepsCounters() throws Exception {
        // Numbers run per document type and per year: type 1 gives 1 then 2, type 2 starts at 1,
        // and a 2025 date restarts type 1 at 1.
        assertEquals(1, data.getNextNumber(1, day(1)));
        assertEquals(2, data.getNextNumber(1, day(2)));
        assertEquals(1, data.getNextNumber(2, day(2)));
        assertEquals(1, data.getNextNumber(1, new ParsedDate(LocalDateTime.of(2025, 1, 2, 8, 0))));
        // Setting the counter to 40 makes the next number 41.
        data.setDocumentCounter(1, day(3), 40);
        assertEquals(41, data.getNextNumber(1, day(4)));
        // Counter 9 gives number 10 and counter 1 gives number 2, so setDocumentCounter can move a
        // counter back; both documents are saved as type 6 on day 4.
        for (int counter : new int[] {9, 1}) {
            data.setDocumentCounter(6, day(3), counter);
            data.saveDocumentLocal(document(6, String.valueOf(data.getNextNumber(6, day(4))), day(4)));
        }
        assertEquals(List.of("2", "10"), numbers(data.searchDocuments(new int[] {6}, null, null, true, null, null, null, null)));

        // With a null slot the counter goes to slot 1, with 7, 100 and prefix K/: getCounter gives
        // 7 and slot 1 reads K/7. Slot 3 set to 5 without a prefix reads 5, and slot 1 set to 8
        // with a null prefix keeps K/.
        data.setCounter(null, 7, 100, "K/");
        assertEquals(7, data.getCounter());
        assertEquals("K/7", data.getCounterValue(1));
        data.setCounter(3, 5, null, null);
        assertEquals("5", data.getCounterValue(3));
        data.setCounter(null, 8, null, null);
        assertEquals("K/8", data.getCounterValue(1));
        // A value of 101 for slot 1 is refused, and the counter keeps 8.
        assertThrows(DatabaseException.class, () -> data.setCounter(1, 101, null, null));
        assertEquals(8, data.getCounter());
    }

    @Test
    void readsProductsAndChangesTheirOptionsAndStock() throws Exception {
        // Product 2 is Chleb zytni; id 99 does not exist and throws ParameterReadException.
        assertEquals("Chleb zytni", data.getProduct(id(2)).getString("Name"));
        assertThrows(ParameterReadException.class, () -> data.getProduct(id(99)));
        ProductOptions code = new ProductOptions();
        // Setting Code to the supportArticle name lets getProductByCode find product 3 by that
        // parameter.
        code.put("Code", ParameterName.supportArticle.name());
        data.updateProductOptions(data.getProduct(id(3)), null, new ProductRecord[0], 0, code);
        assertEquals("Jablka", data.getProductByCode(ParameterName.supportArticle).getString("Name"));
        ProductOptions fragile = new ProductOptions();
        fragile.put("Fragile", true);
        // With a count of 1, the options go to product 1 and the first array entry only: product 2
        // gets Fragile, product 3 does not.
        data.updateProductOptions(data.getProduct(id(1)), null, new ProductRecord[] {data.getProduct(id(2)), data.getProduct(id(3))}, 1, fragile);
        assertTrue(data.getProduct(id(1)).has("Fragile") && data.getProduct(id(2)).has("Fragile"));
        assertFalse(data.getProduct(id(3)).has("Fragile"));
        // The iterators yield two products and three documents for this store.
        assertEquals(2, count(data.iterateProducts()));
        assertEquals(3, count(data.iterateDocuments()));

        RecordList moved = new RecordList(List.of(new RecordValues().put("ProductId", 1).put("Quantity", "3")));
        // Moving one line of 3 of product 1 reports one item; repairStock then leaves product 1 at
        // a stock of 0.
        assertEquals(1, data.moveStock(id(10), id(1), id(2), moved, 1).getInt("Items"));
        data.repairStock(new CompletionLatch());
        assertEquals(0, BigDecimal.ZERO.compareTo((BigDecimal) data.getProduct(id(1)).getValue("Stock")));
        // A change of -2 for product 2 is numbered MM/1 from the given prefix, and product 2's
        // stock then reads 28.000.
        ItemChanges changes = new ItemChanges();
        changes.put(id(2), new BigDecimal("-2"));
        assertEquals("MM/1", data.createStockChange(id(10), id(1), changes, moved, "MM/"));
        assertEquals("28.000", data.getProduct(id(2)).getString("Stock"));

        // The array lets the lambda record that the callback ran.
        boolean[] told = {false};
        ProductRecord counted = new RecordValues().put("Items", new RecordList(List.of(new RecordValues().put("ProductId", 2).put("Quantity", "25"))));
        // Accepting the stocktake sets product 2's stock to the counted 25 and calls the callback.
        assertEquals(true, data.acceptStocktake(counted, () -> told[0] = true).getValue("Accepted"));
        assertTrue(told[0]);
        assertEquals("25", data.getProduct(id(2)).getString("Stock"));
        // One unknown product, 99, makes the whole stocktake fail, and product 2 keeps 25, so its
        // line is not applied either.
        ProductRecord unknown = new RecordValues().put("Items", new RecordList(List.of(
                new RecordValues().put("ProductId", 2).put("Quantity", "1"), new RecordValues().put("ProductId", 99).put("Quantity", "1"))));
        assertThrows(DatabaseException.class, () -> data.acceptStocktake(unknown, () -> { }));
        assertEquals("25", data.getProduct(id(2)).getString("Stock"));
    }

    @Test
    void givesPricesGoodsPriceListProductTableReportsAndIds() throws Exception {
        // A price change through updateProductOptions shows in the next getPrices call: 5.99
        // becomes 6.49.
        assertEquals("5.99", data.getPrices().getPrice(id(2)).format(2));
        ProductOptions price = new ProductOptions();
        price.put("Price", "6.49");
        data.updateProductOptions(data.getProduct(id(2)), null, new ProductRecord[0], 0, price);
        assertEquals("6.49", data.getPrices().getPrice(id(2)).format(2));

        // The barcode lookup, price list and main filter read the store's products; the filter's
        // column 0 is the name and column 2 the updated price.
        assertEquals("Jablka", data.getGoodsRepository().findByBarcode("2000000000039").getString("Name"));
        PriceListModel prices = data.getPriceList();
        assertEquals(6, prices.getRowCount());
        ProductTableModel products = data.getMainFilter();
        assertEquals(6, products.getRowCount());
        assertEquals("Chleb zytni", products.getValueAt(0, 0));
        assertEquals("6.49", products.getValueAt(0, 2));
        // torba matches products 4 and 5; kawa matches none and throws.
        assertArrayEquals(new ConfigSection[] {id(4), id(5)}, data.findIds("torba"));
        assertThrows(DatabaseException.class, () -> data.findIds("kawa"));

        assertNotNull(data.createReports());
        // parseId trims the spaces around the number.
        assertEquals(id(42), data.parseId(" 42 "));
    }

    @Test
    void aFailingStoreCallReachesTheCallerWithTheBundlesMessage() {
        // Closing first shuts the executor down, so the later read fails; the failure carries the
        // message from the bundle key for this read and keeps the store's closed error as its
        // cause.
        data.close();
        assertTrue(((AppContext) data).executor.isShutdown(), "the services' threads end");
        DatabaseException failure = assertThrows(DatabaseException.class, () -> data.getDocument(id(1)));
        assertEquals(Messages.getBundle().getString("TMiniMarketDatabase.Blad_odczytu_dokumentu"), failure.getMessage());
        assertTrue(failure.getCause().getMessage().contains("closed"));
    }
}
