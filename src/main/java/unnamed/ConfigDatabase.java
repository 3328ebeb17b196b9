package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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

    // Documents, receipts and payment forms (ThreadedPosService). A document of any type is one
    // record, keyed by "DocumentId", its kind by name in "Type", its items under "Items".

    /**
     * Runs the listener now and after each change of the payment forms.
     */
    void addListener(Runnable listener);

    boolean isAllowed(AccessRight right);

    /**
     * Whether documents changed since the previous call.
     */
    boolean hasChanges();

    List<ProductRecord> readPaymentForms();

    ProductRecord readPaymentForm(ConfigSection key) throws DatabaseException;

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
