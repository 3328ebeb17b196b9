/*
 * Declares the data layer's document operations: numbering and counters, saving documents and
 * their cancelled variants, payment forms, frozen bills, receipts, returns, refunds, invoices and
 * list queries over date ranges. Keys travel as ConfigSection and dates as ParsedDate, and most
 * methods report failure with ParameterWriteException. readPaymentForm declares
 * ParameterReadException and loadPaymentForm any Exception. A few flags, getters and the two
 * readDocumentList queries declare none.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import pl.com.insoft.pos72db.Pos72ReceiptDescription;
import pl.com.insoft.pos72db.ReceiptLineDescription;

/**
 * Documents, receipts, payment forms and counters of the data layer.
 */
interface PosService {

    /**
     * Takes the form's key section, while savePaymentForm takes the whole PaymentForm.
     */
    void deletePaymentForm(ConfigSection data) throws ParameterWriteException;

    /**
     * Takes the date before the counter id, while readDocumentCounter and incrementDocumentCounter
     * take the counter id before the date; swapping int and ParsedDate fails to compile, but
     * counterId and usage are both int and can be swapped unnoticed.
     */
    String createDocumentNumber(DocumentType type, ParsedDate date, int counterId, int usage) throws ParameterWriteException;

    int readDocumentCounter(DocumentType type, int counterId, ParsedDate date) throws ParameterWriteException;

    /**
     * The one method here declaring ParameterReadException; loadPaymentForm below declares plain
     * Exception, so its callers must catch broadly.
     */
    PaymentForm readPaymentForm(ConfigSection keyData) throws ParameterReadException;

    PaymentForm loadPaymentForm(String name) throws Exception;

    void savePaymentDocument(PaymentDocument document) throws ParameterWriteException;

    /**
     * kind is a bare int, and first and second are both sections, so the compiler does not check
     * their order.
     */
    void saveDocumentLink(ConfigSection first, ConfigSection second, int kind) throws ParameterWriteException;

    /**
     * The recipes list has the type saveRecipes returns, so that result can be passed straight in.
     */
    void activateReceiptItems(ReceiptData oldReceipt, ReceiptData newReceipt, ArrayList<RecipeEntry> recipes) throws ParameterWriteException;

    void saveDocument(Document document) throws ParameterWriteException;

    /**
     * The general cancel save with a mode, a reason and a flag; the variants below take only the
     * document, and saveCancelledDocumentWithPayIn adds a PayInDocument.
     */
    void saveCancelledDocument(Document document, int mode, CancelReason reason, boolean flag) throws ParameterWriteException;

    void updatePaymentForReceipt(PaymentForReceipt payment, ConfigSection config) throws ParameterWriteException;

    /**
     * fiscalKind is an int selector; readLastFiscalReportDate below takes no argument.
     */
    ParsedDate readLastDailyReportDate(int fiscalKind) throws ParameterWriteException;

    int readReceiptPaymentHistoryCount(ConfigSection keyData) throws ParameterWriteException;

    ParsedDate readReceiptCreationDate(ConfigSection keyData) throws ParameterWriteException;

    void saveCancelledDocumentWithPayIn(Document document, PayInDocument payIn) throws ParameterWriteException;

    void saveCancelledDocumentExternal(Document document) throws ParameterWriteException;

    void saveCancelledDocumentDomestic(Document document) throws ParameterWriteException;

    void saveCancelledDocumentPw(Document document) throws ParameterWriteException;

    void saveCancelledDocumentPresent(Document document) throws ParameterWriteException;

    void cancelDocument(ConfigSection key) throws ParameterWriteException;

    void saveCancelledDocumentScrap(Document document) throws ParameterWriteException;

    void savePaymentForm(PaymentForm form) throws ParameterWriteException;

    /**
     * hasPaymentForms and getPaymentForms declare no checked exception, unlike the other payment
     * form reads, so their failures arrive only as unchecked exceptions.
     */
    boolean hasPaymentForms();

    void savePrintedReceiptInfo(ConfigSection keyData, CaptionSource primary, CaptionSource secondary, ExtPrinter printer) throws ParameterWriteException;

    int readSystemReceiptNumber() throws ParameterWriteException;

    PaymentForm[] getPaymentForms();

    /**
     * Returns a ProductRecord, while storeDocument below takes the same type and returns nothing.
     */
    ProductRecord persistDocument(ProductRecord record) throws ParameterWriteException;

    /**
     * Overloaded further down by a form that takes a ProductRecord; both return one.
     */
    ProductRecord createDocument() throws ParameterWriteException;

    void storeDocument(ProductRecord from) throws ParameterWriteException;

    void logDrawerOpened();

    void persistStatement(Statement statement) throws ParameterWriteException;

    ProductRecord loadCurrentDocument() throws ParameterWriteException;

    /**
     * Returns a FrozenBill, while unfreezeBill and freezeBillAndReturn take the bill's key section
     * and a boolean.
     */
    FrozenBill freezeBill(ProductRecord bill) throws ParameterWriteException;

    void unfreezeBill(ConfigSection key, boolean mark) throws ParameterWriteException;

    ProductRecord freezeBillAndReturn(ConfigSection key, boolean negative) throws ParameterWriteException;

    void updateFrozenBillItem(ProductRecord dataValues) throws ParameterWriteException;

    ProductRecord createDocument(ProductRecord record) throws ParameterWriteException;

    boolean readDocumentFlag() throws ParameterWriteException;

    /**
     * Declares no checked exception, while readShopInfoString and readCompanyInfo declare
     * ParameterWriteException; saveCompanyInfo takes the same InfoRecord type back.
     */
    InfoRecord readShopInfo();

    String readShopInfoString(int idx1, int idx2) throws ParameterWriteException;

    InfoRecord readCompanyInfo() throws ParameterWriteException;

    void saveCompanyInfo(InfoRecord info) throws ParameterWriteException;

    RecordCursor readReceiptList(ParsedDate start, ParsedDate end, ConfigSection filterConfig) throws ParameterWriteException;

    RecordCursor readReceiptDeliveryList(ParsedDate start, ParsedDate end, ConfigSection filterConfig) throws ParameterWriteException;

    /**
     * readLastDocument below returns a ConfigSection, the key type this method takes.
     */
    Receipt readReceipt(ConfigSection key, boolean keepConnection) throws ParameterWriteException;

    /**
     * storeout and posOut are both int in that order, the same order as storeId and posId in
     * readReceiptByIds.
     */
    ConfigSection readLastDocument(int storeout, int posOut) throws ParameterWriteException;

    Receipt readReceiptByIds(int storeId, int posId) throws ParameterWriteException;

    ProductRecord readReceiptByType(DocumentType ruchId) throws ParameterWriteException;

    void markReceiptPrinted(DocumentType type, boolean receiptPrinted, String[] tags) throws ParameterWriteException;

    void saveReturn(ReturnReceipt receipt) throws ParameterWriteException;

    boolean hasChangedRecords();

    RecordCursor readInvoiceList(ParsedDate start, ParsedDate end) throws ParameterWriteException;

    RecordCursor readInvoiceListAlt(ParsedDate start, ParsedDate end) throws ParameterWriteException;

    /**
     * Looks up by a receipt number string and a ReceiptStatus rather than by dates.
     */
    RecordCursor readReceiptListByKey(String refReceiptNumber, ReceiptStatus status) throws ParameterWriteException;

    RecordCursor readRefundList(ParsedDate start, ParsedDate end) throws ParameterWriteException;

    RecordCursor readRefundInvoiceList(ParsedDate start, ParsedDate end) throws ParameterWriteException;

    ReturnReceipt readReturn(ConfigSection key) throws ParameterWriteException;

    ProductRecord readInvoiceInfo(ConfigSection key) throws ParameterWriteException;

    List<Pos72ReceiptDescription> readReceiptDescriptions(int id, String filter) throws ParameterWriteException;

    /**
     * The three description reads return the imported receipt types, keyed by a growing set of
     * ints: store, pos and receipt, then line and sub-line.
     */
    Pos72ReceiptDescription readReceiptDescription(int storeId, int posId, int receiptId) throws ParameterWriteException;

    ReceiptLineDescription readReceiptLineDescription(int storeId, int posId, int receiptId, int lineId, int subLineId) throws ParameterWriteException;

    ArrayList<RecipeEntry> saveRecipes(ReceiptLine line, DocumentType type) throws ParameterWriteException;

    void saveRefundDocument(RefundDocument refund) throws ParameterWriteException;

    RefundDocument readRefundDocument(ConfigSection key) throws ParameterWriteException;

    void incrementDocumentCounter(DocumentType type, int counterId, ParsedDate date, int step) throws ParameterWriteException;

    /**
     * Each of the three activation calls returns a ReceiptStatus; this one takes a status with a
     * key, a target and a status key.
     */
    ReceiptStatus activateReceipt(ConfigSection key, ReceiptStatus status, ConfigSection target, ConfigSection statusKey) throws ParameterWriteException;

    ReceiptStatus activateReceiptStatus(ReceiptStatus status, ConfigSection key) throws ParameterWriteException;

    ReceiptStatus activateReceiptRecord(ConfigSection key, ProductRecord record, ConfigSection target) throws ParameterWriteException;

    void saveKitchenOrderNumber(ConfigSection key, String orderNumber) throws ParameterWriteException;

    void saveDebitNote(Document document) throws ParameterWriteException;

    void markDocumentUpdated(ConfigSection key) throws ParameterWriteException;

    RecordCursor readFuelTransactionList(ParsedDate start, ParsedDate end) throws ParameterWriteException;

    /**
     * maxCount is a boxed Integer, so null compiles here; readDocumentListAll below takes the same
     * query without a key or a count, and neither declares a checked exception.
     */
    RecordCursor readDocumentList(int[] idx, ParsedDate start, ParsedDate end, DocumentFilter filter, ConfigSection key, Integer maxCount, DocumentSorter sorter);

    RecordCursor readBillItemsLinked(String uniqSalesmanId) throws ParameterWriteException;

    ProductRecord readBillItem(int storeId, int posId, int itemId) throws ParameterWriteException;

    ProductRecord readBillItemDate(ConfigSection keyData, ParsedDate date, boolean kind) throws ParameterWriteException;

    ParsedDate readLastFiscalReportDate() throws ParameterWriteException;

    ArrayList<FiscalReportItem> calculateFiscalReport(ParsedDate date) throws ParameterWriteException;

    void removeAllDiscounts();

    PayInDocument readPayInDocument(ConfigSection keyData) throws ParameterWriteException;

    CashMovement readPayInOut(DocumentType type, ConfigSection key) throws ParameterWriteException;

    CashMovementEntry readPayInOutEntry(ConfigSection key) throws ParameterWriteException;

    ParsedDate readLastUpdateTime(ConfigSection key) throws ParameterWriteException;

    /**
     * status is a bare int here, not the ReceiptStatus type the activation calls use.
     */
    void changeOrderStatus(ConfigSection key, int status) throws ParameterWriteException;

    void clearEditFlag(ConfigSection key) throws ParameterWriteException;

    /**
     * Takes the same key section as clearEditFlag above.
     */
    boolean readEditFlag(ConfigSection key) throws ParameterWriteException;

    RecordCursor readDocumentListAll(int[] idx, ParsedDate start, ParsedDate end, DocumentFilter filter, DocumentSorter sorter);

    /**
     * Returns a boolean for the key and date, with zNumber first as a bare int.
     */
    boolean checkDocumentsBeforeDate(int zNumber, ConfigSection key, ParsedDate files) throws ParameterWriteException;
}
