package unnamed;

/**
 * What the tasks on a cashier's shift data share: the cashier, the date, and the services that
 * the shift data is built with.
 */
abstract class ShiftDataTask implements Runnable {

    final CashierService owner;
    final ConfigSection cashierId;
    final ParsedDate date;
    final CompletionLatch latch;
    final CashierApi cashiers;
    final CurrencyService currencies;
    final PaymentFormService paymentForms;
    AsyncTaskException error = null;

    ShiftDataTask(CashierService owner, ConfigSection cashierId, ParsedDate date, CompletionLatch latch, CashierApi cashiers,
            CurrencyService currencies, PaymentFormService paymentForms) {
        this.owner = owner;
        this.cashierId = cashierId;
        this.date = date;
        this.latch = latch;
        this.cashiers = cashiers;
        this.currencies = currencies;
        this.paymentForms = paymentForms;
    }
}
