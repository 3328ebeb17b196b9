/*
 * Declares the cashier service as the terminal uses it. It reads, writes, deletes and finds
 * operators by card code, logs cashiers in and out of shifts, and reads shift, cassette, cash box
 * and safe totals. Most calls take a cashier, shift or point key as a ConfigSection and report
 * store failures through the parameter exceptions. getCashiers and createModel give list and table
 * views of the cashiers. CashierTableModel registers through registerCashierListener so its table
 * can refresh when they change.
 */
package unnamed;

import pl.com.insoft.pcpos7.application.main.CashierDeclaration;
import pl.com.insoft.pos72db.OperatorField;

/**
 * Cashiers, their shifts and the cash: what the terminal asks of the cashier service.
 */
interface CashierApi {

    Cashier readOperator(ConfigSection cashierId) throws ParameterReadException;

    void writeOperator(Cashier cashier) throws ParameterWriteException;

    void registerCashierListener(ProductListener listener);

    void deleteOperator(ConfigSection cashierId) throws ParameterWriteException;

    CashierListView getCashiers();

    boolean isOperatorModeEnabled();

    CashierModelProvider createModel();

    OperatorProfile getOperatorProfile(ConfigSection cashierId) throws AsyncTaskException, ParameterLookupException;

    Cashier findOperatorByCode(String cardCode) throws ParameterReadException;

    void saveAuthorisationOperation(ControlledOperation operation, ConfigSection posId, String authorisationData);

    void emergencyLogout(Cashier cashier) throws ParameterWriteException;

    boolean isLoggedIn(Cashier cashier) throws ParameterWriteException;

    ShiftData readShiftClosingData(ConfigSection cashierId, ParsedDate date) throws ParameterWriteException;

    RecordList readCassetteState(ParsedDate date, int count) throws ParameterWriteException;

    /**
     * Besides the write failure, this declares ShiftCloseMissingException, which callers must
     * handle separately.
     */
    ProductRecord readCashierSafeState(boolean withCashierValues) throws ShiftCloseMissingException, ParameterWriteException;

    ConfigSection readCashierId(ConfigSection shiftId) throws AsyncTaskException;

    RecordList readCashBoxState() throws AsyncTaskException;

    /**
     * Login reports every failure as CashierLoginException, whose ParameterErrorCode gives the
     * kind of failure.
     */
    CashierSession loginCashier(ConfigSection cashierId, LoginOptions options, ProductRecord record, boolean resumeShift)
            throws CashierLoginException;

    /**
     * Logout takes the cashier's declaration and an automatic flag on top of the store's
     * arguments, and returns the shift's data.
     */
    ShiftData logoutCashier(ConfigSection cashierId, boolean closeShift, ProductRecord record, CashierDeclaration declaration,
            boolean automatic) throws ParameterAccessException, ParameterWriteException;

    boolean isDataAccessReady();

    RecordCursor readShiftList(ParsedDate from, ParsedDate to, ConfigSection pointId) throws ParameterWriteException;

    void flushBuffers() throws ParameterWriteException;

    RecordCursor readOperatorProfiles() throws ParameterWriteException;

    RcpEvent saveRcpEvent(ConfigSection operatorId, boolean isStart) throws ParameterWriteException;

    ProductRecord readLatestShiftAmounts(ConfigSection cashierId) throws ParameterWriteException;

    String readOperatorName(ConfigSection operatorId, OperatorField field, String defaultName) throws ParameterReadException;

    /**
     * untilDate is passed as text here, not as a ParsedDate.
     */
    void updateOperator(ConfigSection operatorId, OperatorField field, String value, String untilDate) throws ParameterReadException;
}
