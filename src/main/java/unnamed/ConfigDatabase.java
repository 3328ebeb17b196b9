package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pl.com.insoft.pos72db.ArticleRecord;
import pl.com.insoft.pos72db.OperatorField;
import pl.com.insoft.pos72db.Pos72ReceiptDescription;
import pl.com.insoft.pos72db.ReceiptLineDescription;

/**
 * The services' store, opened by the DatabaseFactory. The one-letter members are the short
 * names some callers use for the readable ones.
 */
public interface ConfigDatabase {

    void setSchemaInfo(String schemaInfo);

    Map<String, String> getSettings();

    boolean isConnected();

    default boolean K() {
        return isConnected();
    }

    // Parameters, stored by module (the empty one too) or by configuration, config values,
    // workstations, cash groups and their requests (ParameterManagerImpl). A parameter that is
    // not stored reads as null; deleting "parameters" takes every name that begins with the one
    // given.

    String fetchParameterFrom(String module, String group, String name) throws AsyncTaskException;

    default String fetchParameterValue(String module, String group, String name) throws AsyncTaskException {
        return fetchParameterFrom(module, group, name);
    }

    default String fetchParameter(String group, String name) throws AsyncTaskException {
        return fetchParameterFrom("", group, name);
    }

    void storeParameterFrom(String module, String group, String name, String value) throws AsyncTaskException;

    void deleteParameter(String module, String group, String name) throws AsyncTaskException;

    void deleteParameters(String module, String group, String name) throws AsyncTaskException;

    RecordCursor queryParameters(String module, String[] groups) throws AsyncTaskException;

    String fetchConfigValue(ConfigSection section, String group, String name) throws AsyncTaskException;

    void storeConfigValue(ConfigSection section, String group, String name, String value) throws AsyncTaskException;

    void deleteConfigValue(ConfigSection section, String group, String name) throws AsyncTaskException;

    void deleteConfigValues(ConfigSection section, String group, String name) throws AsyncTaskException;

    String fetchConfigValue(String key, String type) throws AsyncTaskException;

    /**
     * Saves the value; a simulated save stores nothing.
     */
    void storeConfigValue(String key, String type, String value, boolean simulate) throws AsyncTaskException;

    void deleteConfigValue(String key, String type) throws AsyncTaskException;

    RecordCursor fetchWorkstations(boolean onlyActive, WorkstationFilter... filters);

    boolean hasWorkstationConfig(String workstationName) throws AsyncTaskException;

    List<ProductRecord> fetchCashGroups(boolean onlyActive) throws AsyncTaskException;

    void storeConfigRefreshRequest(String workstationName, ConfigRefreshRequest request) throws AsyncTaskException;

    int nextPcLoyaltyRequestNumber() throws AsyncTaskException;

    /**
     * Whether the store answers; the latch is released when the check is done.
     */
    boolean checkConnection(CompletionLatch latch) throws AsyncTaskException, ParameterAccessException;

    // Products and stock (ThreadedProductService). A product is a record of the "products"
    // table: ProductId, Name, Barcode, Price, UnitNameId, Stock, Active, ArticleId, ExternalId,
    // ProductSet, Categories (records of Cat and CatVal), Modified, LabelPrinted.

    ProductRecord readProduct(ConfigSection id) throws AsyncTaskException, ProductNotFoundException;

    /**
     * The products of these ids that the store holds, in the order asked.
     */
    ProductRecord[] readProducts(ConfigSection[] ids) throws AsyncTaskException;

    RecordCursor openProducts(List<ConfigSection> ids);

    /**
     * Active products only when asked, each with its Params when asked.
     */
    ArrayList<ProductRecord> readProductsWithOptions(ConfigSection[] ids, boolean active, boolean params)
            throws AsyncTaskException, ProductNotFoundException;

    /**
     * Stores the product (laid over the stored one when it has an id) and returns it as stored.
     */
    ProductRecord saveProduct(ProductRecord product) throws AsyncTaskException, ProductNotFoundException;

    void deleteProduct(ConfigSection id) throws AsyncTaskException;

    void setProductActive(ConfigSection id, boolean active) throws AsyncTaskException;

    String readProductSet(ConfigSection id) throws AsyncTaskException;

    ConfigSection[] findProductsByCode(String code) throws AsyncTaskException, ProductNotFoundException;

    /**
     * Barcodes from start to end; in append mode also the codes that go on from the end code.
     */
    ConfigSection[] findProductsByCodeRange(String start, String end, boolean append)
            throws AsyncTaskException, ProductNotFoundException;

    /**
     * The products saved between the two dates.
     */
    ConfigSection[] findProductsChanged(ParsedDate start, ParsedDate end)
            throws AsyncTaskException, ProductNotFoundException;

    ConfigSection[] findProductsByArticle(int articleId) throws AsyncTaskException;

    ArrayList<ArticleRecord> readArticleProducts(int articleId);

    /**
     * The product's id by its ExternalId; an empty id when there is none.
     */
    ConfigSection findProductIdByExternalId(String externalId);

    StockState getStockState();

    /**
     * The product's stock less its locked quantities.
     */
    BigDecimal readStock(ConfigSection productId) throws AsyncTaskException;

    /**
     * A movement takes the quantity off the stock; otherwise the quantity is locked, when that
     * much is available. Returns whether it was done.
     */
    boolean lockStock(ConfigSection productId, CaptionSource quantity, boolean movement) throws AsyncTaskException;

    HashMap<String, CaptionSource> readSerialStock(String[] serials) throws AsyncTaskException, ProductNotFoundException;

    ProductRecord[] readProductsBySerial(String serial) throws AsyncTaskException, ProductNotFoundException;

    /**
     * Each product's batches under its id as text.
     */
    HashMap<String, RecordList> readBatches(ConfigSection[] products) throws AsyncTaskException, ProductNotFoundException;

    ProductRecord readBatch(int batchId) throws AsyncTaskException, ProductNotFoundException;

    /**
     * The product with the fields of its batch of that day laid over it, when there is one.
     */
    ProductRecord readProductForBatch(ConfigSection productId, ParsedDate batchDate) throws AsyncTaskException;

    void markLabelsPrinted(Set<ConfigSection> productIds) throws AsyncTaskException;

    HashSet<ConfigSection> readProductsWithoutLabel() throws AsyncTaskException;

    /**
     * The product's recipe rows (archived ones too when asked), only the ingredients named in
     * the filter when there is one; null when none is left.
     */
    RecipeTemplateList readRecipeTemplates(StockQuery query, List<StockQuery> filter, boolean archive)
            throws AsyncTaskException;

    /**
     * The recipe rows of each product with the quantities needed for the asked quantity.
     */
    RecipeLinkList readRecipeLinks(List<StockQuery> queries, boolean archive) throws AsyncTaskException;

    HashMap<String, String> readProductParams(int productId) throws AsyncTaskException;

    void saveProductParams(int productId, Map<String, String> params) throws AsyncTaskException;

    ProductRecord readUnit(ConfigSection id) throws AsyncTaskException;

    /**
     * The category with its Values.
     */
    ProductRecord readCategory(ConfigSection id) throws AsyncTaskException;

    boolean isAllowed(AccessRight right);

    void addStockListener(Runnable listener);

    void addBatchListener(Runnable listener);

    default void a(StockChangeListener listener) {
        addStockListener(listener);
    }

    default void a(BatchChangeListener listener) {
        addBatchListener(listener);
    }

    default StockState d() {
        return getStockState();
    }

    default boolean e() {
        return isAllowed(AccessRight.STOCK);
    }

    default boolean a(AccessRight right) {
        return isAllowed(right);
    }

    default ArrayList<ArticleRecord> i(int articleId) {
        return readArticleProducts(articleId);
    }

    default ConfigSection k(String externalId) {
        return findProductIdByExternalId(externalId);
    }

    default HashMap<String, String> f(int productId) throws AsyncTaskException {
        return readProductParams(productId);
    }

    default void a(int productId, HashMap<String, String> params) throws AsyncTaskException {
        saveProductParams(productId, params);
    }

    default ProductRecord p(ConfigSection id) throws AsyncTaskException, ProductNotFoundException {
        return readProduct(id);
    }

    default ProductRecord f(ConfigSection unitId) throws AsyncTaskException {
        return readUnit(unitId);
    }

    default ProductRecord s(ConfigSection categoryId) throws AsyncTaskException {
        return readCategory(categoryId);
    }

    default RecordCursor a(List<ConfigSection> ids) {
        return openProducts(ids);
    }

    // Cashiers, their shifts and the cash (CashierService)

    /**
     * Runs the listener after each change of the stored cashiers.
     */
    void addChangeListener(Runnable listener);

    default boolean hasAccessRight(AccessRight right) {
        return isAllowed(right);
    }

    default boolean isReady() {
        return isConnected();
    }

    RecordCursor readCashiers() throws AsyncTaskException;

    ProductRecord readCashier(ConfigSection cashierId) throws AsyncTaskException;

    /**
     * Stores the cashier, with a new key when it has none; returns the stored record.
     */
    ProductRecord saveCashier(ProductRecord cashier) throws AsyncTaskException;

    void deleteCashier(ConfigSection cashierId) throws AsyncTaskException;

    String readOperatorName(ConfigSection operatorId, OperatorField field, String defaultName) throws AsyncTaskException;

    void updateOperator(ConfigSection operatorId, OperatorField field, String value, String untilDate) throws AsyncTaskException;

    RecordCursor readOperatorProfiles() throws AsyncTaskException;

    OperatorProfile getOperatorProfile(ConfigSection cashierId) throws AsyncTaskException, ParameterLookupException;

    /**
     * Opens a shift for the cashier at the options' point of sale, with the record's fields; with
     * resumeShift the cashier's open shift is continued instead. Returns the shift.
     */
    ProductRecord loginCashier(ConfigSection cashierId, LoginOptions options, ProductRecord record, boolean resumeShift)
            throws CashierLoginException;

    /**
     * Logs the cashier out of the open shift, which closes when closeShift is set, and returns the
     * shift's closing data.
     */
    ProductRecord logoutCashier(ConfigSection cashierId, boolean closeShift, ProductRecord record)
            throws AsyncTaskException, ParameterAccessException;

    void emergencyLogout(ConfigSection cashierId) throws AsyncTaskException;

    boolean isLoggedIn(ConfigSection cashierId) throws AsyncTaskException;

    /**
     * The cashier's open shift with its totals up to the date (now when none is given): the
     * shift's fields and a CurrencyInfo array of currencies, each with a PaymentForms array.
     */
    ProductRecord readShiftClosingData(ConfigSection cashierId, ParsedDate date) throws AsyncTaskException;

    ProductRecord readLatestShiftAmounts(ConfigSection cashierId) throws AsyncTaskException;

    RecordCursor readShiftList(ParsedDate from, ParsedDate to, ConfigSection pointId) throws AsyncTaskException;

    ConfigSection readCashierId(ConfigSection shiftId) throws AsyncTaskException;

    /**
     * Stores a closed shift's report as its close document.
     */
    void saveShiftReport(ProductRecord report) throws AsyncTaskException;

    RecordList readShiftReports(ParsedDate day) throws AsyncTaskException;

    /**
     * The totals of the open shifts' cash, per currency and payment form.
     */
    RecordList readCashBoxState() throws AsyncTaskException;

    /**
     * The totals of the cash of the latest count shifts started by the date, per currency and
     * payment form.
     */
    RecordList readCassetteState(ParsedDate date, int count) throws AsyncTaskException;

    ProductRecord readCurrency(ConfigSection currencyId) throws AsyncTaskException;

    ProductRecord readPaymentForm(ConfigSection paymentFormId) throws DatabaseException;

    RecordList readPaymentForms();

    void saveAuthorisation(AuthorisationOperation operation, ConfigSection posId, String data) throws AsyncTaskException;

    ProductRecord saveRcpEvent(ConfigSection operatorId, boolean isStart) throws AsyncTaskException;

    List<ProductRecord> readProducts();

    List<ProductRecord> readUnits();

    List<ProductRecord> readVatRates();

    List<ProductRecord> readAssortments();

    List<ProductRecord> readCategories();

    List<ProductRecord> readBarcodeFormats();

    List<ProductRecord> readCardFormats();

    List<ProductRecord> readCustomers();

    ProductRecord saveCustomer(ProductRecord customer) throws DatabaseException;

    // Documents, receipts and payment forms (ThreadedPosService). A document of any type is one
    // record, keyed by "DocumentId", its kind by name in "Type", its items under "Items".

    /**
     * Runs the listener now and after each change of the payment forms.
     */
    void addListener(Runnable listener);

    /**
     * Whether documents changed since the previous call.
     */
    boolean hasChanges();

    ProductRecord findPaymentForm(String name) throws DatabaseException;

    ProductRecord savePaymentForm(ProductRecord form);

    void deletePaymentForm(ConfigSection key) throws DatabaseException;

    /**
     * A document counter, one for each type, counter id and year.
     */
    int readCounter(DocumentType type, int counterId, ParsedDate date);

    void incrementCounter(DocumentType type, int counterId, ParsedDate date, int step);

    /**
     * The number of the counter's next document; the counter moves on by usage.
     */
    String createDocumentNumber(DocumentType type, ParsedDate date, int counterId, int usage);

    /**
     * Takes the next system receipt number.
     */
    int readSystemReceiptNumber();

    /**
     * Saves a new current document from a record, or an empty one.
     */
    ProductRecord createDocument(ProductRecord from);

    /**
     * Saves a document with its items, stamped "UpdatedAt"; returns it as stored.
     */
    ProductRecord saveDocument(ProductRecord document);

    /**
     * Saves a document that is no longer the current one.
     */
    ProductRecord closeDocument(ProductRecord document);

    ProductRecord readCurrentDocument();

    ProductRecord readDocument(ConfigSection key) throws DatabaseException;

    /**
     * A document that must be of this type.
     */
    ProductRecord readDocument(DocumentType type, ConfigSection key) throws DatabaseException;

    ProductRecord readReceipt(ConfigSection key, boolean keepConnection) throws DatabaseException;

    /**
     * Sets the given fields of a stored document.
     */
    ProductRecord updateDocument(ConfigSection key, ProductRecord changes) throws DatabaseException;

    void cancelDocument(ConfigSection key) throws DatabaseException;

    ProductRecord saveCancelledDocument(ProductRecord document, int mode, CancelReason reason, boolean flag);

    /**
     * Saves a cancelled document of a type, and its pay-in when given (the result's "ResultPayIn").
     */
    ProductRecord saveCancelledDocument(ProductRecord document, ProductRecord payIn, DocumentType type);

    void saveDocumentLink(ConfigSection first, ConfigSection second, int kind) throws DatabaseException;

    /**
     * Documents of the types (DocumentType ordinals; all when none) dated from start to end,
     * those the filter accepts, of the customer when given, in the sorter's order, up to maxCount.
     */
    RecordCursor readDocumentList(int[] types, ParsedDate start, ParsedDate end, DocumentFilter filter,
            ConfigSection customer, Integer maxCount, DocumentSorter sorter);

    RecordCursor readDocuments(DocumentType type, ParsedDate start, ParsedDate end, ConfigSection customer);

    RecordCursor readReceiptsByReference(String refReceiptNumber, ReceiptStatus status);

    ConfigSection readLastDocument(int storeId, int posId);

    ProductRecord readLastDocument(DocumentType type);

    ProductRecord readReceiptByIds(int storeId, int posId) throws DatabaseException;

    /**
     * Whether the cash register has documents of daily report zNumber dated before the date.
     */
    boolean hasDocumentsBefore(int zNumber, ConfigSection pos, ParsedDate date);

    void markPrinted(DocumentType type, boolean printed, String[] numbers);

    /**
     * Sets a receipt's payment and adds it to the receipt's payment history.
     */
    void updatePayment(ConfigSection receipt, ProductRecord payment) throws DatabaseException;

    int countPayments(ConfigSection receipt);

    /**
     * Sets the given fields of a receipt and moves its items, active, to the target when given.
     */
    ReceiptStatus activateReceipt(ConfigSection key, ProductRecord changes, ConfigSection target) throws DatabaseException;

    void activateReceiptItems(ProductRecord oldReceipt, ProductRecord newReceipt, List<RecipeEntry> recipes);

    ArrayList<RecipeEntry> saveRecipes(ProductRecord line, DocumentType type);

    ProductRecord readItem(int storeId, int posId, int itemId) throws DatabaseException;

    ProductRecord readItemAt(ConfigSection document, ParsedDate date, boolean activeOnly);

    RecordCursor readLinkedItems(String uniqSalesmanId);

    void removeAllDiscounts();

    /**
     * The descriptions of a shop's documents that contain the filter text (all when null).
     */
    List<Pos72ReceiptDescription> readReceiptDescriptions(int storeId, String filter) throws DatabaseException;

    Pos72ReceiptDescription readReceiptDescription(int storeId, int posId, int receiptId) throws DatabaseException;

    ReceiptLineDescription readReceiptLineDescription(int storeId, int posId, int receiptId, int lineId, int subLineId)
            throws DatabaseException;

    ProductRecord freezeBill(ProductRecord bill);

    void unfreezeBill(ConfigSection key) throws DatabaseException;

    /**
     * Removes a frozen bill.
     */
    void remove(ConfigSection key) throws DatabaseException;

    ProductRecord freezeBillAndReturn(ConfigSection key, boolean negative) throws DatabaseException;

    void updateFrozenBillItem(ProductRecord values) throws DatabaseException;

    /**
     * A return with the receipt it comes from ("SourceId") under "Source".
     */
    ProductRecord readReturn(ConfigSection key) throws DatabaseException;

    ProductRecord readShopInfo(boolean company) throws DatabaseException;

    /**
     * Line "Line" + line of the shop's data (info 1) or the company's (info 2).
     */
    String readShopInfoString(int info, int line) throws DatabaseException;

    void saveCompanyInfo(ProductRecord info);

    void logDrawerOpened();

    RecordCursor readFuelTransactions(ParsedDate start, ParsedDate end);

    ParsedDate readLastDailyReportDate(int kind);

    ParsedDate readLastFiscalReportDate();

    ArrayList<FiscalReportItem> calculateFiscalReport(ParsedDate date);
}
