package unnamed;

import java.util.Map;

import pl.com.insoft.pos72db.OperatorField;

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

    // Cashiers, their shifts and the cash (CashierService)

    /**
     * Runs the listener after each change of the stored cashiers.
     */
    void addChangeListener(Runnable listener);

    boolean hasAccessRight(AccessRight right);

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

    ProductRecord readPaymentForm(ConfigSection paymentFormId) throws AsyncTaskException;

    RecordList readPaymentForms() throws AsyncTaskException;

    void saveAuthorisation(AuthorisationOperation operation, ConfigSection posId, String data) throws AsyncTaskException;

    ProductRecord saveRcpEvent(ConfigSection operatorId, boolean isStart) throws AsyncTaskException;
}
