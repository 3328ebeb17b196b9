/*
 * Logs a cashier out as a task and turns the stored outcome into ShiftData, keeping the outcome in
 * fields for whoever waits on the latch. run asks the data access layer to log the cashier out.
 * When the shift closes and summaries are on, it first builds the shift report, fills in currency
 * info from the declaration and saves the report. A ParameterAccessException goes into failure and
 * every other caught error into the error field. The latch is released in all cases, so result,
 * failure and error should be read only after it completes.
 */
package unnamed;

import pl.com.insoft.pcpos7.application.main.CashierDeclaration;
import pl.com.insoft.pcpos7.application.main.ShiftClearingType;

/**
 * Logs a cashier out. When the shift closes and shift summaries are on, the shift report is
 * built, the cashier's declaration laid over it and the report stored as the shift's close
 * document; the shift data is then read from the report.
 */
class LogoutCashierTask extends ShiftDataTask {

    final boolean closeShift;
    final ProductRecord record;
    final CashierDeclaration declaration;
    final boolean automatic;
    final boolean useShiftCloseAmount;
    final boolean shiftSummary;
    /**
     * Set only when run succeeds; stays null after any failure.
     */
    ShiftData result;
    ParameterAccessException failure = null;

    LogoutCashierTask(CashierService owner, CompletionLatch latch, ConfigSection cashierId, boolean closeShift, ProductRecord record,
            CashierApi cashiers, CurrencyService currencies, PaymentFormService paymentForms, CashierDeclaration declaration,
            boolean automatic, boolean useShiftCloseAmount, boolean shiftSummary) {
        super(owner, cashierId, null, latch, cashiers, currencies, paymentForms);
        this.closeShift = closeShift;
        this.record = record;
        this.declaration = declaration;
        this.automatic = automatic;
        this.useShiftCloseAmount = useShiftCloseAmount;
        this.shiftSummary = shiftSummary;
    }

    @Override
    public void run() {
        try {
            ProductRecord data = owner.dataAccess.logoutCashier(cashierId, closeShift, record);
            if (closeShift && shiftSummary) {
                // The declaration's clearing type is used only for an automatic logout that has a
                // declaration; a manual logout, or automatic=true with declaration=null, gets N.
                ShiftClearingType clearing = automatic && declaration != null ? declaration.getClearingType() : ShiftClearingType.N;
                data = owner.fillCurrencyInfo(owner.buildShiftReport(data, cashierId, useShiftCloseAmount,
                        paymentForms.getPaymentFormIds(), clearing), declaration);
                owner.dataAccess.saveShiftReport(data);
            }
            // Reached on every successful logout, so result holds the saved report's data when a
            // report was built and the plain logout record otherwise.
            result = ShiftDataFactory.create(data, cashiers, currencies, paymentForms);
        } catch (ParameterAccessException e) {
            failure = e;
        } catch (AsyncTaskException e) {
            error = e;
        } catch (InvalidProductException | ParameterReadException | RuntimeException e) {
            error = new AsyncTaskException(e.getMessage(), e);
        } finally {
            // Released in finally so a waiting caller is not left blocked when run fails.
            latch.done();
        }
    }
}
