package unnamed;

/**
 * A customer's loyalty card, found by its number.
 */
public class LoyaltyCard {

    final String cardNumber;
    final String customerName;

    LoyaltyCard(String cardNumber, String customerName) {
        this.cardNumber = cardNumber;
        this.customerName = customerName;
    }
}
