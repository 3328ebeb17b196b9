package unnamed;

import java.math.BigDecimal;

/**
 * What a payment did: the amount taken, what is left to pay and the change given.
 */
public class PaymentResult {

    final String paymentForm;
    final BigDecimal amount;
    final BigDecimal remaining;
    final BigDecimal change;

    PaymentResult(String paymentForm, BigDecimal amount, BigDecimal remaining, BigDecimal change) {
        this.paymentForm = paymentForm;
        this.amount = amount;
        this.remaining = remaining;
        this.change = change;
    }
}
