package unnamed;

/**
 * The text a customer is looked up by: a tax number or a card number.
 */
public class CustomerKey {

    private final String text;

    public CustomerKey(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
