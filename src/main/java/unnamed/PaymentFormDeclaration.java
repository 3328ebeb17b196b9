package unnamed;

/**
 * The amount a cashier counted in one payment form, in the default currency and in its own.
 */
public class PaymentFormDeclaration {

    private final DictionaryEntry paymentForm;
    private final CaptionSource amount;
    private final CaptionSource amountInCurrency;

    PaymentFormDeclaration(DictionaryEntry paymentForm, CaptionSource amount, CaptionSource amountInCurrency) {
        this.paymentForm = paymentForm;
        this.amount = amount;
        this.amountInCurrency = amountInCurrency;
    }

    DictionaryEntry getPaymentForm() {
        return paymentForm;
    }

    CaptionSource getAmount() {
        return amount;
    }

    CaptionSource getAmountInCurrency() {
        return amountInCurrency;
    }
}
