package unnamed;

import java.math.BigDecimal;

/**
 * One line of a receipt: a product sold at a price in a quantity.
 */
public class ReceiptItem {

    final int position;
    final String barcode;
    final String name;
    final BigDecimal quantity;
    final BigDecimal price;
    final BigDecimal value;

    ReceiptItem(int position, String barcode, String name, BigDecimal quantity, BigDecimal price) {
        this.position = position;
        this.barcode = barcode;
        this.name = name;
        this.quantity = quantity;
        this.price = price;
        this.value = price.multiply(quantity).setScale(2, java.math.RoundingMode.HALF_UP);
    }
}
