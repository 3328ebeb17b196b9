/*
 * Reads a cashier's closing data for a date, turns it into ShiftData and keeps either that or the
 * failure, always releasing the latch at the end.
 */
package unnamed;

/**
 * Reads the data that a cashier's open shift would close with at a date.
 */
class ReadShiftClosingDataTask extends ShiftDataTask {

    ShiftData result;

    ReadShiftClosingDataTask(CashierService owner, ConfigSection cashierId, ParsedDate date, CompletionLatch latch,
            CashierApi cashiers, CurrencyService currencies, PaymentFormService paymentForms) {
        super(owner, cashierId, date, latch, cashiers, currencies, paymentForms);
    }

    @Override
    public void run() {
        try {
            // The raw closing data is converted with the cashiers, currencies and paymentForms
            // services before being stored in result.
            result = ShiftDataFactory.create(owner.dataAccess.readShiftClosingData(cashierId, date), cashiers, currencies, paymentForms);
        } catch (AsyncTaskException e) {
            error = e;
        } catch (ParameterReadException | RuntimeException e) {
            // Parameter read failures and unchecked ones are wrapped, so callers only see
            // AsyncTaskException in error; result stays null on failure.
            error = new AsyncTaskException(e.getMessage(), e);
        } finally {
            latch.done();
        }
    }
}
