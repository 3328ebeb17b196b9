/*
 * Sums the amounts of one day's shift reports per currency, taking each report's Total or its
 * TotalCashier entry, and stores the sums as a CurrencyInfo array in result. An empty report list
 * is not put in error: it becomes a ShiftCloseMissingException in secondaryError and leaves result
 * null. Other failures go to error, and the latch is signalled in finally on every path.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Adds up per currency what the shifts closed on a day (today when none is given) handed over to
 * the safe: their Total, or with cashier values the TotalCashier of their shift reports.
 */
class ReadCashierSafeStateTask extends ShiftDataTask {

    final boolean withCashierValues;
    ProductRecord result;
    ShiftCloseMissingException secondaryError = null;

    ReadCashierSafeStateTask(CashierService owner, ConfigSection cashierId, ParsedDate date, CompletionLatch latch,
            CashierApi cashiers, CurrencyService currencies, PaymentFormService paymentForms, boolean withCashierValues) {
        super(owner, cashierId, date, latch, cashiers, currencies, paymentForms);
        this.withCashierValues = withCashierValues;
    }

    @Override
    public void run() {
        try {
            // A null date means the reports of today.
            RecordList reports = owner.dataAccess.readShiftReports(date == null ? ParsedDate.now() : date);
            if (reports.isEmpty()) {
                secondaryError = new ShiftCloseMissingException("Brak dokumentu zamknięcia zmiany");
                // The return still runs the finally block, so the latch is released.
                return;
            }
            // The LinkedHashMap keeps currencies in first-seen order. If report one holds PLN 100
            // and EUR 20 and report two holds PLN 50, the result lists PLN 150, then EUR 20.
            Map<ConfigSection, RecordValues> sums = new LinkedHashMap<>();
            for (ProductRecord report : reports) {
                for (ProductRecord currency : (RecordArray) report.getValue("CurrencyInfo")) {
                    RecordValues sum = sums.computeIfAbsent(currency.getSection("CurrencyId"),
                            id -> new RecordValues().put("CurrencyId", id).put("Total", BigDecimal.ZERO));
                    // The output key is Total even when TotalCashier amounts were summed.
                    sum.put("Total", ((BigDecimal) sum.getValue("Total")).add(
                            ShiftData.amount(currency, withCashierValues ? "TotalCashier" : "Total").getValue()));
                }
            }
            RecordArray currencies = new RecordArray(RecordType.STRUCT);
            currencies.addAll(sums.values());
            result = new RecordValues().put("CurrencyInfo", currencies);
        } catch (AsyncTaskException e) {
            error = e;
        } catch (RuntimeException e) {
            error = new AsyncTaskException(e.getMessage(), e);
        } finally {
            latch.done();
        }
    }
}
