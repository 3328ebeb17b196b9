package unnamed;

import java.util.List;

/**
 * The connection to the point-of-sale database that the gateway and its cash register service
 * share. Documents carry their amount signed, so the reports are plain sums. A section is the id
 * of the record named beside it; a null date leaves that end of a range open, and a null or empty
 * list of registers takes them all.
 */
public interface PosConnection extends CashRegisterBackend {

    void close();

    /** The database settings the connection was opened with. */
    SettingsNode primarySettings();

    /** The settings of the connection's variant. */
    SettingsNode secondarySettings();

    /** The settings shared by all variants. */
    SettingsNode tertiarySettings();

    // Cashiers and cash.

    /** The operator's open shift up to the time, with the count and amount of its documents; null when none is open. */
    ProductRecord process(ConfigSection operator, ParsedDate endTime, ProductListener latch) throws AsyncTaskException;

    /** Each open shift with the count and amount of its cash documents. */
    RecordList fetchCashRegisterData() throws AsyncTaskException;

    /** The operator's open shift with the count and amount of its cash documents; null when none is open. */
    ProductRecord fetchArchive(ConfigSection operator) throws AsyncTaskException, InvalidProductException;

    /** Each register with the count and amount of the cash documents of its open shifts. */
    RecordList listCashRegisters() throws AsyncTaskException, InvalidProductException;

    /** The operator (cashier); null when there is none. */
    ProductRecord lookupRecord(ConfigSection operator) throws AsyncTaskException;

    /** The operator's shifts that start within the range of the given shift. */
    RecordList queryStatus(ConfigSection operator, ShiftStatus range) throws AsyncTaskException;

    /** The document of this type; null when there is none. */
    ProductRecord fetchDocument(DocumentType type, ConfigSection document) throws AsyncTaskException;

    /** The operator's shifts closed within the dates, each with the count and amount of its documents. */
    ClosingRecords closingRecords(ConfigSection operator, ParsedDate from, ParsedDate to) throws AsyncTaskException;

    // Payment forms and currencies.

    /** The payment form; null when there is none. */
    ProductRecord queryRecord(ConfigSection paymentForm) throws AsyncTaskException;

    /** The payment forms the register takes. */
    RecordCursor listAssortments(ConfigSection register) throws AsyncTaskException;

    RecordList listPaymentForms() throws AsyncTaskException;

    /** Under "paymentCounterInfo", the number of documents of the shift per payment form. */
    ProductRecord fetchPaymentCounters(ConfigSection shift) throws AsyncTaskException;

    /** The currency; null when there is none. */
    ProductRecord fetchRecord(ConfigSection currency) throws AsyncTaskException;

    RecordList listCurrencies() throws AsyncTaskException;

    // Shifts.

    /** The state of the register's latest shift. */
    ShiftStatus fetchConfig(ConfigSection register) throws AsyncTaskException, ConfigReadException, ConfigAccessException;

    /** The shift with the times of its first and last document. */
    ProductRecord fetchDetails(ConfigSection shift) throws AsyncTaskException;

    ConfigSection saveSettlement(ProductRecord settlement) throws AsyncTaskException;

    ProductRecord settlement(ConfigSection settlement) throws AsyncTaskException;

    ProductRecord settlementOfShift(ConfigSection shift) throws AsyncTaskException;

    /** The settlements of the register's shifts dated within the range, of the given operators. */
    RecordList settledShifts(ConfigSection register, ParsedDate from, ParsedDate to, List<ConfigSection> operators) throws AsyncTaskException;

    // Reports over the documents of the given registers between two dates.

    RecordCursor records(ParsedDate from, ParsedDate to, List<ConfigSection> registers) throws AsyncTaskException;

    /** Count and amount per payment form. */
    RecordCursor totals(ParsedDate from, ParsedDate to, List<ConfigSection> registers) throws AsyncTaskException;

    /** Count and amount per document type. */
    RecordCursor listItems(ParsedDate from, ParsedDate to, List<ConfigSection> registers) throws AsyncTaskException;

    /** Count and amount per document type of one operator. */
    RecordCursor lookupItems(ParsedDate from, ParsedDate to, ConfigSection operator) throws AsyncTaskException;

    /** Count and amount per payment form of one operator. */
    RecordCursor findItems(ParsedDate from, ParsedDate to, ConfigSection operator) throws AsyncTaskException;

    /** The documents of the latest shift. */
    RecordCursor latestRecords() throws AsyncTaskException;

    /** Count and amount per payment form of the latest shift. */
    RecordCursor latestTotals() throws AsyncTaskException;

    /** The last document of each register. */
    RecordCursor latestDocuments() throws AsyncTaskException;

    /** The selected documents, each with its day. */
    RecordCursor dailyRecords(List<ConfigSection> registers, RecordSelection selection, ParsedDate from, ParsedDate to) throws AsyncTaskException;

    /** Count and amount per day and payment form. */
    RecordCursor dailyTotals(List<ConfigSection> registers, RecordSelection selection, ParsedDate from, ParsedDate to) throws AsyncTaskException;

    /** Count and amount per day and document type. */
    RecordCursor dailySums(List<ConfigSection> registers, RecordSelection selection, ParsedDate from, ParsedDate to) throws AsyncTaskException;

    /** Count and amount per day, register and operator. */
    RecordCursor dailyDetails(List<ConfigSection> registers, RecordSelection selection, ParsedDate from, ParsedDate to) throws AsyncTaskException;

    /** The documents of the operator's latest shift. */
    RecordCursor recordsOfOperator(ConfigSection operator) throws AsyncTaskException;

    /** Count and amount per payment form of the operator's latest shift. */
    RecordCursor totalsOfOperator(ConfigSection operator) throws AsyncTaskException;

    /** Count and amount per day of the register's sales and returns. */
    RecordList fiscalReport(ConfigSection register, ParsedDate from, ParsedDate to) throws AsyncTaskException;

    /**
     * Count and amount per operator of the register's documents paid by the tenders (payment form
     * ids separated by commas; null or blank for all), and per payment form too when associated.
     */
    RecordList cashierReport(ConfigSection register, ParsedDate from, ParsedDate to, String tenders, boolean associate) throws AsyncTaskException;

    // Partial pick-ups and documents.

    ConfigSection savePartialReceipt(ProductRecord receipt) throws AsyncTaskException;

    /** The register's partial pick-ups dated within the range. */
    RecordList partialReceipts(ConfigSection register, ParsedDate from, ParsedDate to) throws AsyncTaskException;

    /** The partial pick-up document. */
    ProductRecord fetchReportData(ConfigSection receipt) throws AsyncTaskException, ParameterWriteException, InvalidProductException;

    /** The stored document. */
    ProductRecord fetchReportSummary(ConfigSection document) throws AsyncTaskException, InvalidProductException;

    /** Saves a new receipt under the next number and returns it. */
    ProductRecord fetchResult() throws AsyncTaskException;
}
