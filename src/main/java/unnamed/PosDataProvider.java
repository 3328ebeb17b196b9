/*
 * Declares the point-of-sale data operations as typed results: single records keyed by a
 * ConfigSection, arrays and RecordList values of them, and reports over a date range and a list of
 * sections returned as RecordCursor. Failures split in two: most lookups and saves of stored
 * records declare ParameterWriteException, while every RecordCursor report and the receipt,
 * cashier and closing views declare AsyncTaskException. close, getDbAccess, getSyncHandler,
 * getShiftStatus and the three settings getters declare no checked exception.
 */
package unnamed;

import java.util.List;

/**
 * The point-of-sale data over the premium connection: cashiers and cash, payment forms and
 * currencies, shifts, reports, partial pick-ups and documents, and the cash registers through
 * getDbAccess.
 */
public interface PosDataProvider {

    void close();

    CashRegisterApi getDbAccess();

    SyncHandler getSyncHandler();

    /**
     * Takes a single end time beside the section rather than a from and to pair, unlike the
     * reports further down.
     */
    CashierChangeData getCashierChangeData(ConfigSection section, ParsedDate endTime) throws ParameterWriteException;

    RecordList getCashboxState() throws ParameterWriteException;

    Operator getOperator(ConfigSection section) throws ParameterWriteException;

    PaymentForm getPaymentForm(ConfigSection posSettings) throws ParameterWriteException;

    /**
     * Returns AssortmentEntry elements, not PaymentForm, although it is keyed by the same kind of
     * section that getPaymentForm takes.
     */
    AssortmentEntry[] getPaymentForms(ConfigSection posSettings) throws ParameterWriteException;

    PosCurrency getCurrency(ConfigSection posSettings) throws ParameterWriteException;

    /**
     * Declares no checked exception, unlike the other lookups keyed by a section, so any failure
     * here reaches the caller only as an unchecked exception.
     */
    ShiftStatus getShiftStatus(ConfigSection posSettings);

    /**
     * The ShiftStatus argument can come from getShiftStatus, the shown method that returns that
     * type, so a caller holding only the register section makes that call first.
     */
    RecordList getCashierStatusData(ConfigSection section, ShiftStatus shiftDateRange) throws ParameterWriteException;

    DocumentData saveDocument() throws ParameterWriteException;

    PosCurrency[] getCurrencies() throws ParameterWriteException;

    PaymentForm[] getPaymentFormList() throws ParameterWriteException;

    ConfigSection savePartialReceipt(ProductRecord cursor) throws ParameterWriteException;

    ProductRecord getShiftTimes(ConfigSection posSettings) throws ParameterWriteException;

    /**
     * Returns a ConfigSection, the key type that getShiftSettlement and getShiftSettlementDocument
     * below take.
     */
    ConfigSection saveShiftSettlement(ShiftSettlement document) throws ParameterWriteException;

    ShiftSettlement getShiftSettlement(ConfigSection section) throws ParameterWriteException;

    ShiftSettlement getShiftSettlementDocument(ConfigSection section) throws ParameterWriteException;

    RecordList getSettledShifts(ConfigSection posSettings, ParsedDate startDate, ParsedDate endDate) throws ParameterWriteException;

    /**
     * Takes the same register section and dates as getSettledShifts, plus a list of sections.
     */
    RecordList getSettledShiftsFiltered(ConfigSection posSettings, ParsedDate startDate, ParsedDate endDate, List<ConfigSection> sections) throws ParameterWriteException;

    RecordList getFiscalReport(ConfigSection posSettings, ParsedDate startDate, ParsedDate endDate) throws ParameterWriteException;

    ReceiptData getReceiptData(ConfigSection posSettings) throws AsyncTaskException;

    RecordList getPartialReceiptList(ConfigSection posSettings, ParsedDate startDate, ParsedDate endDate) throws ParameterWriteException;

    PartialReceiptDocument getPartialReceiptDocument(ConfigSection posSettings) throws ParameterWriteException;

    RecordList getCashierReport(ConfigSection posSettings, ParsedDate startDate, ParsedDate endDate, String tenders, boolean associate) throws AsyncTaskException;

    RecordCursor getRecords(ParsedDate startDate, ParsedDate endDate, List<ConfigSection> sections) throws AsyncTaskException;

    RecordCursor getTotals(ParsedDate startDate, ParsedDate endDate, List<ConfigSection> sections) throws AsyncTaskException;

    RecordCursor getSums(ParsedDate startDate, ParsedDate endDate, List<ConfigSection> sections) throws AsyncTaskException;

    RecordCursor getSumsForOperator(ParsedDate startDate, ParsedDate endDate, ConfigSection section) throws AsyncTaskException;

    RecordCursor getTotalsForOperator(ParsedDate startDate, ParsedDate endDate, ConfigSection section) throws AsyncTaskException;

    RecordCursor getLatestRecords() throws AsyncTaskException;

    RecordCursor getLatestTotals() throws AsyncTaskException;

    /**
     * The daily reports take the sections first and the dates last, the reverse of getRecords and
     * the other range reports, so a positional call must keep each order.
     */
    RecordCursor getDailyRecords(List<ConfigSection> sections, RecordSelection selection, ParsedDate startDate, ParsedDate endDate) throws AsyncTaskException;

    RecordCursor getDailyTotals(List<ConfigSection> sections, RecordSelection selection, ParsedDate startDate, ParsedDate endDate) throws AsyncTaskException;

    RecordCursor getDailySums(List<ConfigSection> sections, RecordSelection selection, ParsedDate startDate, ParsedDate endDate) throws AsyncTaskException;

    RecordCursor getDailyDetails(List<ConfigSection> sections, RecordSelection selection, ParsedDate startDate, ParsedDate endDate) throws AsyncTaskException;

    RecordCursor getRecordsForOperator(ConfigSection section) throws AsyncTaskException;

    RecordCursor getTotalsOfOperator(ConfigSection section) throws AsyncTaskException;

    /**
     * The only method here that takes a DocumentType, passed as filter beside the operator
     * section.
     */
    DocumentView getOperatorDetails(ConfigSection section, DocumentType filter) throws AsyncTaskException;

    ReceiptData getCashboxStateForOperator(ConfigSection section) throws AsyncTaskException;

    CashRegisterList getCashboxStatus() throws AsyncTaskException;

    /**
     * Returns an array of counter entries for one section, where most section-keyed reads return a
     * single record.
     */
    PaymentCounterEntry[] getPaymentFormCounters(ConfigSection posSettings) throws ParameterWriteException;

    SettingsNode getPrimarySettings();

    SettingsNode getSecondarySettings();

    SettingsNode getTertiarySettings();

    RecordCursor getLatestDocuments() throws AsyncTaskException;

    /**
     * Returns its own ClosingRecords type rather than a RecordList or a cursor.
     */
    ClosingRecords getClosingRecords(ConfigSection section, ParsedDate startDate, ParsedDate endDate) throws AsyncTaskException;
}
