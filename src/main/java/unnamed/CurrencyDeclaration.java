/*
 * Holds one currency entry with its payment form declarations and derives two totals by folding
 * each form's amounts onto Quantities.ZERO.
 */
package unnamed;

/**
 * The amounts a cashier counted in one currency: per payment form, and their sums.
 */
public class CurrencyDeclaration {

    private final DictionaryEntry currency;
    private final PaymentFormDeclaration[] paymentForms;

    CurrencyDeclaration(DictionaryEntry currency, PaymentFormDeclaration... paymentForms) {
        this.currency = currency;
        // The varargs array is stored by reference, and getPaymentForms returns that same array.
        this.paymentForms = paymentForms;
    }

    DictionaryEntry getCurrency() {
        return currency;
    }

    PaymentFormDeclaration[] getPaymentForms() {
        return paymentForms;
    }

    CaptionSource getAmount() {
        // Each add result replaces sum, so with no payment forms the total is Quantities.ZERO
        // itself.
        CaptionSource sum = Quantities.ZERO;
        for (PaymentFormDeclaration form : paymentForms) {
            sum = sum.add(form.getAmount());
        }
        return sum;
    }

    CaptionSource getAmountInCurrency() {
        // Same fold as getAmount, but over each form's getAmountInCurrency instead.
        CaptionSource sum = Quantities.ZERO;
        for (PaymentFormDeclaration form : paymentForms) {
            sum = sum.add(form.getAmountInCurrency());
        }
        return sum;
    }
}
