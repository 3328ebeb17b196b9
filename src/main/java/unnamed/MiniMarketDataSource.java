/*
 * Declares what a mini-market data store offers: status flags, categories and assortments, barcode
 * and card formats, customers, units, VAT rates, discount levels, documents with their numbering
 * and counters, and stock moves. Most reads and writes declare DatabaseException. A few lookups
 * declare ParameterReadException, CustomerException or LookupException instead or as well. The
 * flags, iterators, model getters, format arrays and close declare no checked exception, so
 * callers handle each group differently.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import pl.com.insoft.pos72db.CardInfo;
import pl.com.insoft.pos72db.LockEntry;
import pl.com.insoft.pos72db.ParameterName;

/**
 * A mini-market data source: its flags, catalogue, customers, documents, numbering, products
 * and stock.
 */
public interface MiniMarketDataSource {

    FormulaEntry[] getFormulasFor(ConfigSection page) throws DatabaseException;

    void setDocumentFlag(ConfigSection id, int relation) throws DatabaseException;

    Formula[] getFormulas() throws DatabaseException;

    boolean isRemote();

    boolean isVerified();

    boolean isAutoSync();

    boolean isOffline();

    boolean isReadOnly();

    boolean isLocal();

    boolean isEditable();

    void deleteDocument(ConfigSection id) throws DatabaseException;

    void deleteCategory(ConfigSection category) throws DatabaseException;

    CategoryList getCategory(ConfigSection id) throws DatabaseException, ParameterReadException;

    void saveCategory(CategoryList record) throws DatabaseException;

    void saveAssortment(Assortment record) throws DatabaseException;

    void deleteAssortment(ConfigSection id) throws DatabaseException;

    Assortment[] getAssortments() throws DatabaseException, ParameterReadException;

    Assortment getAssortment(ConfigSection id) throws DatabaseException, ParameterReadException;

    GoodsRepository getGoodsRepository();

    PriceListModel getPriceList();

    ProductTableModel getMainFilter();

    ConfigSection[] findIds(String text) throws DatabaseException;

    void saveBarcodeFormat(BarcodeFormat format) throws DatabaseException;

    BarcodeFormat findBarcodeFormat(String barcode) throws DatabaseException;

    CardInfo getCustomerCard(String number) throws DatabaseException;

    BarcodeFormat[] getBarcodeFormats();

    void deleteBarcodeFormat(ConfigSection format) throws DatabaseException;

    void saveCardFormat(CardFormat format) throws DatabaseException;

    /**
     * The only method here declaring LookupException instead of DatabaseException, so a miss on a
     * card number is handled apart from store errors.
     */
    CardFormat findCardFormat(String number) throws LookupException;

    CardFormat[] getCardFormats();

    UnitOfMeasure getUnit(ConfigSection id) throws DatabaseException;

    void saveDiscountLevel(DiscountLevel discountLevel) throws DatabaseException;

    /**
     * Declares only ParameterReadException; saving and deleting a discount level declare
     * DatabaseException.
     */
    DiscountLevel getDiscountLevel(ConfigSection id) throws ParameterReadException;

    void deleteDiscountLevel(ConfigSection discountLevel) throws DatabaseException;

    Iterator<ProductRecord> iterateProducts();

    Iterator<ProductRecord> iterateDocuments();

    /**
     * Returns a plain boolean and declares no checked exception, unlike getCustomer, which takes a
     * CustomerKey with the same isNumeric flag and declares CustomerException too.
     */
    boolean existsCustomer(String uid, boolean isNumeric);

    Customer getCustomer(CustomerKey name, boolean isNumeric) throws DatabaseException, CustomerException;

    /**
     * findCustomers and findCustomersByName both take free text and declare CustomerException on
     * top of DatabaseException.
     */
    Customer[] findCustomers(String text) throws DatabaseException, CustomerException;

    Customer[] findCustomersByName(String text) throws DatabaseException, CustomerException;

    /**
     * Returns a single Customer and, unlike the two searches above, declares no CustomerException.
     */
    Customer findCustomer(String text) throws DatabaseException;

    Customer getCustomerById(ConfigSection record) throws DatabaseException, ParameterReadException;

    void deleteCustomer(ConfigSection id) throws DatabaseException;

    void saveCustomer(Customer record) throws DatabaseException;

    void deleteUnit(ConfigSection id) throws DatabaseException;

    void deleteVatRate(ConfigSection id) throws DatabaseException;

    void saveUnit(UnitOfMeasure uom) throws DatabaseException;

    void saveVatRate(VatRate uom) throws DatabaseException;

    /**
     * saveDocument and saveDocumentLocal share one signature and both hand back a ProductRecord.
     */
    ProductRecord saveDocument(ProductRecord record) throws DatabaseException;

    ProductRecord saveDocumentLocal(ProductRecord record) throws DatabaseException;

    /**
     * Items must be an ArrayList, not just any List, so items held in another List type have to be
     * copied into one first.
     */
    ProductRecord saveDocumentWithItems(ProductRecord record,
            ArrayList<DocumentItem> items) throws DatabaseException;

    /**
     * Takes the invoice with its items, stock, log and group records, the locks as a
     * List<LockEntry> and a forSynchronization flag, all in one call.
     */
    ProductRecord saveInvoice(ProductRecord invoice, ArrayList<DocumentItem> items, ProductRecord stock,
            ProductRecord logs, ProductRecord stockGroup, ConfigSection invoiceGroup,
            ConfigSection orderGroup, List<LockEntry> lock,
            boolean forSynchronization) throws DatabaseException;

    VatRate getVatRate(ConfigSection id) throws DatabaseException;

    ProductRecord getDocument(ConfigSection id) throws DatabaseException;

    List<ProductRecord> getDocuments(DocumentIdList idList) throws DatabaseException;

    ProductRecord getDeliveryDocumentByNumber(String number) throws DatabaseException;

    /**
     * Both delivery-document loaders take a CompletionLatch named progress; the copy variant
     * differs only in name.
     */
    ProductRecord loadDeliveryDocumentCopy(ConfigSection id,
            CompletionLatch progress) throws DatabaseException;

    ProductRecord loadDeliveryDocument(ConfigSection id, CompletionLatch progress) throws DatabaseException;

    RecordCursor searchDocumentsByType(int type, ParsedDate startDate, ParsedDate endDate,
            CustomerFilter filterCustomer, ConfigSection id,
            DocumentFilter documentFilter) throws DatabaseException;

    RecordCursor searchDocumentsByIds(int[] ids) throws DatabaseException;

    /**
     * flags is a boxed Integer and so can be null; the types are an array here, against the single
     * int of searchDocumentsByType.
     */
    RecordCursor searchDocuments(int[] types, ParsedDate startDate, ParsedDate endDate, boolean byNumber,
            CustomerFilter filterCustomer, ConfigSection id, Integer flags,
            DocumentFilter documentFilter) throws DatabaseException;

    RecordCursor getLastImport(int id) throws DatabaseException;

    ConfigSection[] getImportedIds(ConfigSection id, boolean server, int type) throws DatabaseException;

    ProductRecord getProduct(ConfigSection id) throws DatabaseException, ParameterReadException;

    ProductRecord getProductByCode(ParameterName id) throws DatabaseException;

    void changeDocumentState(ConfigSection id, ParsedDate date, ParsedDate period,
            boolean orderNumberChanged) throws DatabaseException;

    void setDocumentNote(ConfigSection id, String note) throws DatabaseException;

    void setDocumentLevel(ConfigSection id, int level) throws DatabaseException;

    int getNextNumber(int type, ParsedDate date) throws DatabaseException;

    String getCounterValue(int counterName) throws DatabaseException;

    int getCounter() throws DatabaseException;

    /**
     * Every argument is a boxed Integer except the prefix, so any of them can be passed as null.
     */
    void setCounter(Integer counterId, Integer newValue, Integer limit,
            String counterPrefix) throws DatabaseException;

    ProductRecord moveStock(ConfigSection document, ConfigSection fromWarehouse,
            ConfigSection toWarehouse, RecordList documentItems, int operation) throws DatabaseException;

    String createStockChange(ConfigSection document, ConfigSection stockRecord, ItemChanges itemChanges,
            RecordList documentItems, String namespacePrefix) throws DatabaseException;

    void cancelDocument(ConfigSection documentGroup) throws DatabaseException;

    void setDocumentCounter(int id, ParsedDate date, int number) throws DatabaseException;

    /**
     * Takes a ProductListener alongside the stocktake record and returns a ProductRecord.
     */
    ProductRecord acceptStocktake(ProductRecord stock, ProductListener listener) throws DatabaseException;

    ProductRecord getContractDocument(ConfigSection id) throws DatabaseException;

    ProductRecord getRecipeDocument(ConfigSection id) throws DatabaseException;

    ProductRecord acceptDocument(ProductRecord document) throws DatabaseException;

    RecordCursor getContracts() throws DatabaseException;

    RecordCursor getContractsFor(ConfigSection client, ParsedDate when) throws DatabaseException;

    VatRate getVatRateFor(ParsedDate period, ConfigSection group) throws DatabaseException;

    ConfigSection parseId(String value) throws DatabaseException;

    void updateProductOptions(ProductRecord rcrd, ProductRecord rcrd0, ProductRecord[] productRecords,
            int i, ProductOptions options) throws DatabaseException;

    ReportService createReports();

    CategoryTree getConfig();

    CustomerList getCustomers();

    /**
     * close declares no checked exception.
     */
    void close();

    PriceView getPrices();
}
