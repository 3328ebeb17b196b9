package unnamed;

/**
 * The format of customer card numbers, matched like a barcode format.
 */
public class CardFormat extends BarcodeFormat {

    public CardFormat(ProductRecord record) {
        super("CardFormatId", record);
    }
}
