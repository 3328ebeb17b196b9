package unnamed;

/**
 * A payment form, over its stored data.
 */
public class PaymentForm {

    private ProductRecord data;

    public PaymentForm(ProductRecord data) {
        this.data = data;
    }

    public ProductRecord getData() {
        return data;
    }
}
