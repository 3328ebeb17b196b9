package unnamed;

/**
 * A payment form: its stored data ("PaymentFormId", "Name", ...).
 */
public class PaymentForm {

    private ProductRecord data;

    public PaymentForm(ProductRecord data) {
        this.data = data;
    }

    public ProductRecord getData() {
        return data;
    }

    void setData(ProductRecord data) {
        this.data = data;
    }

    /**
     * This form, or with copy a form of its own over a copy of the data.
     */
    PaymentForm build(boolean copy) {
        return copy ? new PaymentForm(RecordMerger.copy(data)) : this;
    }
}
