/*
 * Tests the threaded product service against the fixture context that TestData builds, covering
 * saving, lookups, stock locking, shelf labels, recipes, parameters, table models, the no-cache
 * mode and how failures surface. Each test gets a fresh context and service from setUp, which
 * blocks until the service's listener reports that its cache is loaded, so lookups see the fixture
 * products. The assertions depend on that fixture: six products with ids 1 to 6, their barcodes,
 * stock, serials, batches and recipes.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ThreadedProductServiceTest {

    /**
     * setUp replaces both fields before every test, so no state carries over between tests; the
     * no-cache test shadows context with a local and reassigns service.
     */
    private AppContext context;
    private ProductService service;

    @BeforeEach
    void setUp() throws Exception {
        context = TestData.context();
        service = context.getProductService();
        // Must follow getProductService, since the latch listens on this service; without the
        // wait, cache-backed lookups could run before the catalogue is in.
        loaded();
    }

    /** Waits until the product cache is loaded (at once without a cache). */
    private void loaded() throws ExecutionFailure {
        // The latch is registered as a listener and await blocks until the service signals it; a
        // failure while waiting surfaces as ExecutionFailure.
        CompletionLatch latch = new CompletionLatch();
        service.addListener(latch);
        latch.await();
    }

    /**
     * Assertions compare these sections with ones the service returns, so matches rely on
     * ConfigSection equality for the same number.
     */
    private static ConfigSection id(int id) {
        return new ConfigSection(id);
    }

    /**
     * BigDecimal parses the text exactly, so "8.5" keeps one decimal place before Quantities wraps
     * it.
     */
    private static CaptionSource qty(String value) {
        return Quantities.of(new BigDecimal(value));
    }

    /**
     * The id is read from the request's product after the call, so a new product returns the id
     * the service gave it, and an existing ProductId returns itself.
     */
    private ConfigSection save(RecordValues product) throws Exception {
        ProductSaveRequest request = new ProductSaveRequest(product);
        service.saveProduct(request);
        return request.getProduct().getSection("ProductId");
    }

    /**
     * A new record is built on each call because callers change it, as the close test does by
     * putting ArticleId 78; later tests expect unit 2 to read as "kg" and its one category pair as
     * two strings.
     */
    private RecordValues pear() {
        return new RecordValues().put("Name", "Gruszki").put("Barcode", "2000000000909").put("ArticleId", 77)
                .put("UnitNameId", 2).put("Stock", new BigDecimal("8.5"))
                .put("Categories", new RecordList(List.of(new RecordValues().put("Cat", 1).put("CatVal", 2))));
    }

    @Test
    void productsAreSavedReadChangedAndDeleted() throws Exception {
        ConfigSection cheese = save(new RecordValues().put("Name", "Ser").put("Barcode", "5900000000901")
                .put("ExternalId", "EXT-9").put("ProductSet", "1x2").put("Active", true));
        assertEquals("Ser", service.readProduct(cheese).getString("Name"));
        assertEquals("5900000000901", service.readProductOrNull(cheese).getString("Barcode"));
        assertEquals(cheese, service.getProduct(cheese).getSection("ProductId"));
        assertEquals(cheese, service.readProductIdByExtId("EXT-9"));
        assertEquals("1x2", service.readProductSet(cheese));
        service.setActive(cheese, false);
        assertEquals(false, service.readProduct(cheese).getValue("Active"));
        // Three ids go in but id 99 does not exist, so unknown ids are left out rather than
        // returned as nulls.
        assertEquals(2, service.readProductsByIds(new ConfigSection[] {cheese, id(1), id(99)}).length);
        // The map is keyed by plain int ids, hence cheese.getId() rather than the section.
        assertEquals(Set.of(1, cheese.getId()), service.readProductsById(new ConfigSection[] {cheese, id(1)}).keySet());
        // Saving with an existing ProductId updates product 1; the stock check after it shows the
        // fixture's 120 is kept.
        save(new RecordValues().put("ProductId", 1).put("Name", "Woda 1.5l"));
        assertEquals("Woda 1.5l", service.readProduct(id(1)).getString("Name"));
        assertEquals(qty("120"), service.readStock(id(1)));
        service.deleteProduct(cheese);
        assertNull(service.readProductOrNull(cheese));
    }

    @Test
    void productsAreFoundByCodeArticleRangeAndDate() throws Exception {
        // Taken before the save so the date window passed to getProductsByParams covers the new
        // product.
        ParsedDate before = ParsedDate.now();
        ConfigSection pear = save(pear());
        assertArrayEquals(new ConfigSection[] {id(1)}, service.getProductsByCode("5900000000017"));
        // The data layer reloads the catalogue on the save, so the cache finds the new product.
        assertArrayEquals(new ConfigSection[] {pear}, service.getProductsByCode("2000000000909"));
        assertArrayEquals(new ConfigSection[] {pear}, service.getProductsByArticle(77));
        assertEquals("Gruszki", service.readProductsForArticle(77).get(0).getString("Name"));
        // The same bounds with false return ids 3 and 4, while true adds id 5, the product at the
        // upper bound.
        assertArrayEquals(new ConfigSection[] {id(3), id(4)},
                service.getProductsByRange("2000000000039", "200000000005", false));
        assertArrayEquals(new ConfigSection[] {id(3), id(4), id(5)},
                service.getProductsByRange("2000000000039", "200000000005", true));
        assertArrayEquals(new ConfigSection[] {pear}, service.getProductsByParams(before, ParsedDate.now()));
        // Id 9999 is unknown and dropped, and the other two keep their input order.
        assertEquals(List.of("5900000000017", "2000000000909"), service.readProductInfos(List.of(new ProductRef(id(1)),
                new ProductRef(id(9999)), new ProductRef(pear))).stream().map(name -> ((ProductNameInfo) name).getBarcode()).toList());
        ProductInfo info = service.readProductInfo(pear);
        assertTrue(info.isStockVisible());
        assertEquals(qty("8.5"), info.getStock());
        assertEquals("kg", info.getUnit().getRecord().getString("Name"));
        assertArrayEquals(new String[] {"Hiszpania", "Kraj pochodzenia"}, info.getCategories().get(0));
        assertEquals("PLN", info.getCurrency());
        assertEquals("Chleb zytni", service.readProductInfoByCode("5900000000024").getRecord().getString("Name"));
        // a product the cache has not taken in (the store's change notices end with its close) is read from the store
        ((MiniMarketDatabase) context).close();
        // Written straight into the table, bypassing the service, so only a read from the store
        // can find article 78.
        MemoryTable.of(context.getDatabaseName(), "products", "ProductId").save(pear().put("ArticleId", 78));
        assertEquals(1, service.getProductsByArticle(78).length);
    }

    @Test
    void stockIsReadLockedAndFollowedBySerialsAndBatches() throws Exception {
        assertEquals(StockState.YES, service.getStockState());
        // Product 1 holds 120, so 121 is more than there is.
        assertFalse(service.hasEnoughStock(id(1), qty("121")));
        assertTrue(service.hasEnoughStock(id(2), qty("1000")));
        // 120 minus 100 leaves the 20 read next.
        assertTrue(service.lockStock(id(1), qty("100"), LockMode.NO));
        assertEquals(qty("20"), service.readStock(id(1)));
        // 50 is more than the 20 left, so the lock is refused and the stock stays 20.
        assertFalse(service.lockStock(id(1), qty("50"), LockMode.NO));
        // A product with a recipe, and LockMode.YES, move the stock whatever is left.
        assertTrue(service.lockStock(id(2), qty("40"), LockMode.NO));
        // 40 is taken although it drives product 2 to minus 10.
        assertEquals(qty("-10"), service.readStock(id(2)));
        assertTrue(service.lockStock(id(3), qty("5.5"), LockMode.YES));
        assertEquals(qty("50"), service.readStock(id(3)));
        // While blocked, a lock reports success but moves nothing: the stock is still 20 after
        // asking for 50.
        service.setBlocked(true);
        assertTrue(service.lockStock(id(1), qty("50"), LockMode.NO));
        assertEquals(qty("20"), service.readStock(id(1)));

        assertEquals(qty("1"), service.readStockBySerialNumbers(new String[] {"SN-0001"}).get("SN-0001"));
        assertEquals("Torba duza", service.readProductsBySerialNumber("SN-0002")[0].getString("Name"));
        // An unknown serial number throws rather than returning an empty array.
        assertThrows(ParameterReadException.class, () -> service.readProductsBySerialNumber("SN-9"));
        // Batches come back keyed by the product id as text, "3", with two batches for that
        // product.
        assertEquals(2, service.readBatchesForProducts(new ConfigSection[] {id(3)}).get("3").size());
        assertEquals("J-01", service.readBatchProfile(1).getString("Number"));
        // The batch in force at the given date decides the price returned.
        assertEquals("3.90", service.readProductForBatch(id(3),
                new ParsedDate(LocalDateTime.of(2024, 6, 1, 12, 0))).getString("Price"));
    }

    @Test
    void shelfLabelsAreDueUntilPrintedAndAgainAfterAChange() throws Exception {
        // At first every fixture product is due for a label.
        assertEquals(Set.of(id(1), id(2), id(3), id(4), id(5), id(6)), service.readProductsNotPrintLabel());
        // Passed as a mutable HashSet rather than the immutable Set.of result.
        service.writeProductsPrintLabel(new HashSet<>(Set.of(id(1), id(2))));
        assertEquals(Set.of(id(3), id(4), id(5), id(6)), service.readProductsNotPrintLabel());
        // Changing product 1 makes its label due again, while product 2 stays printed.
        save(new RecordValues().put("ProductId", 1).put("Name", "Woda").put("Price", new BigDecimal("2.69")));
        assertEquals(Set.of(id(1), id(3), id(4), id(5), id(6)), service.readProductsNotPrintLabel());
    }

    @Test
    void recipesAreReadWholeFilteredAndForQuantities() throws Exception {
        StockQuery bread = new StockQuery(id(2), qty("4"));
        // For product 2 with quantity 4, false gives two templates and true gives three; product 1
        // has no recipe and yields null.
        assertEquals(2, service.readRecipeTemplates(bread, false).size());
        assertEquals(3, service.readRecipeTemplates(bread, true).size());
        assertNull(service.readRecipeTemplates(new StockQuery(id(1), Quantities.ZERO), false));
        RecipeTemplateList apples = service.readFilteredRecipeTemplates(bread,
                new ArrayList<>(List.of(new StockQuery(id(3), Quantities.ZERO))), false);
        assertEquals(1, apples.size());
        assertEquals(3, apples.get(0).getInt("IngredientId"));
        RecipeLinkList links = service.readRecipeTemplateList(new ArrayList<>(List.of(bread)), false);
        assertEquals(2, links.size());
        // compareTo ignores scale, so any stored scale of one matches.
        assertEquals(0, BigDecimal.ONE.compareTo((BigDecimal) links.get(0).getValue("Quantity")));
    }

    @Test
    void productParametersAreSavedAndReadWithTheProducts() throws Exception {
        assertEquals(Map.of("Producent", "Zdroj"), service.readProductParams(1));
        service.saveProductParams(2, new HashMap<>(Map.of("Gramatura", "500g")));
        // The second save replaces the first value for the same key rather than adding to it.
        service.saveProductParams(2, new HashMap<>(Map.of("Gramatura", "400g")));
        assertEquals(Map.of("Gramatura", "400g"), service.readProductParams(2));
        service.setActive(id(1), false);
        // With both flags true only product 2 comes back, product 1 being inactive, and it carries
        // its parameters; with both false both products return and the first has no Params.
        List<ProductRecord> active = service.readProductsWithOptions(new ConfigSection[] {id(1), id(2)}, true, true);
        assertEquals(1, active.size());
        assertEquals(Map.of("Gramatura", "400g"), active.get(0).getValue("Params"));
        List<ProductRecord> all = service.readProductsWithOptions(new ConfigSection[] {id(1), id(2)}, false, false);
        assertEquals(2, all.size());
        assertNull(all.get(0).getValue("Params"));
    }

    @Test
    void anAttachedViewKeepsTheCacheInStepWithTheStore() throws Exception {
        assertTrue(service.hasProductAccess());
        assertTrue(service.hasStockAccess());
        assertTrue(service.isConnected());
        ((ThreadedProductService) service).attach(new ProductView(null));
        ConfigSection pear = save(pear());
        loaded();
        assertArrayEquals(new ConfigSection[] {pear}, service.getProductsByArticle(77));
    }

    @Test
    void tableModelsShowTheCachedProductsOfTheView() throws Exception {
        ((ThreadedProductService) service).attach(new ProductView(null));
        ProductTableModel table = service.createProductTableModel();
        // The six fixture products give six rows in three columns; the stock variant adds a fourth
        // column named Stock.
        assertEquals(6, table.getRowCount());
        assertEquals(3, table.getColumnCount());
        assertEquals("Chleb zytni", table.getValueAt(0, 1));
        ProductTableModel withStock = service.createProductTableModel(true);
        assertEquals("Stock", withStock.getColumnName(3));
        assertEquals(new BigDecimal("30.000"), withStock.getValueAt(0, 3));
        service.setActive(id(4), false);
        save(pear());
        loaded();
        // After deactivating product 4 and adding the pear, the row count is still six.
        assertEquals(6, service.createProductTableModel().getRowCount());
        ((ThreadedProductService) service).attach(new ProductView(id(1)));
        assertEquals("Gruszki", service.createProductTableModel().getValueAt(0, 1));
        assertEquals(1, service.createProductTableModel().getRowCount());
    }

    @Test
    void withoutACacheLookupsGoToTheStoreAndListenersAreToldAtOnce() throws Exception {
        // An anonymous subclass built with CacheMode.NONE and a random database name, so it shares
        // no store with the fixture context.
        AppContext context = new AppContext(new MiniMarketDatabaseFactory(), ParsedDate::now, AppContext.getLogger(),
                CacheMode.NONE, false, false, "", ParsedDate.now(), new DatabaseConfiguration("test-" + UUID.randomUUID(), 1)) {
        };
        context.initialize();
        service = context.getProductService();
        // Without a cache the listener is told at once, so this returns straight away.
        loaded();
        ConfigSection pear = save(pear());
        assertArrayEquals(new ConfigSection[] {pear}, service.getProductsByArticle(77));
        assertArrayEquals(new ConfigSection[] {id(1)}, service.getProductsByCode("5900000000017"));
    }

    @Test
    void missingProductsAndStoreFailuresEndAsEachMethodSays() throws Exception {
        assertInstanceOf(ProductNotFoundException.class,
                assertThrows(ParameterReadException.class, () -> service.readProduct(id(99))).getCause());
        assertNull(service.readProductOrNull(id(99)));
        // getProduct does not map a missing id; it throws ArrayIndexOutOfBoundsException.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> service.getProduct(id(99)));
        assertTrue(service.readProductIdByExtId("none").isEmpty());
        assertThrows(ParameterReadException.class, () -> service.getProductsByCode("0000"));
        // By default a missing range gives exactly this message.
        assertEquals("Nie ma towaru o kodzie", assertThrows(ParameterReadException.class, () -> service.getProductsByRange("1", "2", false)).getMessage());
        // The property switches the message format; the finally clears it so later tests see the
        // default again.
        System.setProperty("unnamed.plainNotFoundMessage", "true");
        try {
            assertTrue(assertThrows(ParameterReadException.class, () -> service.getProductsByRange("1", "2", false)).getMessage()
                    .startsWith("Nie znaleziono towaru!"));
        } finally {
            System.clearProperty("unnamed.plainNotFoundMessage");
        }
        assertThrows(ParameterReadException.class, () -> service.readProductInfo(id(99)));
        assertThrows(ParameterReadException.class, () -> service.readBatchProfile(99));
        // These calls on missing ids throw ParameterWriteException, not the read exception used
        // above.
        assertThrows(ParameterWriteException.class, () -> service.readStock(id(99)));
        assertThrows(ParameterWriteException.class, () -> service.setActive(id(99), true));
        assertThrows(ParameterWriteException.class, () -> service.deleteProduct(id(99)));
        assertThrows(ParameterWriteException.class, () -> service.readProductForBatch(id(99), ParsedDate.now()));
        assertInstanceOf(InvalidProductException.class, assertThrows(ParameterWriteException.class,
                () -> service.saveProduct(new ProductSaveRequest(new RecordValues().put("Barcode", "1")))).getCause());
        assertInstanceOf(ProductNotFoundException.class, assertThrows(ParameterWriteException.class,
                () -> service.saveProduct(new ProductSaveRequest(new RecordValues().put("ProductId", 99).put("Name", "X"))))
                .getCause());
    }
}
