/*
 * Pairs a currency entry with a list of per-payment-form shift data, read by count and index.
 */
package unnamed;

import java.util.List;

/**
 * A shift's totals in one currency, per payment form.
 */
class CurrencyShiftData {

    private final DictionaryEntry currency;
    private final List<PaymentFormShiftData> paymentForms;

    CurrencyShiftData(DictionaryEntry currency, List<PaymentFormShiftData> paymentForms) {
        this.currency = currency;
        this.paymentForms = paymentForms;
    }

    DictionaryEntry getCurrency() {
        return currency;
    }

    int getPaymentFormCount() {
        return paymentForms.size();
    }

    /**
     * The index must lie in 0 to getPaymentFormCount() minus 1, or List.get throws
     * IndexOutOfBoundsException.
     */
    PaymentFormShiftData getPaymentFormData(int index) {
        return paymentForms.get(index);
    }
}
