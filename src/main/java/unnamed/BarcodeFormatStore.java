/*
 * Finds barcode formats and customer cards in the store: find() reads all formats and returns the
 * first whose prefix and length match, and findCard() scans the customer records for an equal
 * CardNumber. Both throw LookupException when nothing matches.
 */
package unnamed;

import pl.com.insoft.pos72db.CardInfo;

/**
 * The barcode formats of the services' store, and the customer cards found by number.
 */
public class BarcodeFormatStore {

    private final ConfigDatabase store;

    public BarcodeFormatStore(ConfigDatabase store) {
        this.store = store;
    }

    public BarcodeFormat find(String barcode) throws LookupException {
        return first(getAll(), barcode);
    }

    /**
     * The first of the formats that matches the code.
     */
    static <F extends BarcodeFormat> F first(F[] formats, String code) throws LookupException {
        // Array order decides between formats that both match: with prefixes "2" and "20" and no
        // length set, the code "2000" gets whichever of the two comes first.
        for (F format : formats) {
            if (format.matches(code)) {
                return format;
            }
        }
        throw new LookupException("No format for " + code);
    }

    public CardInfo findCard(String number) throws LookupException {
        for (ProductRecord customer : store.readCustomers()) {
            if (number.equals(customer.getString("CardNumber"))) {
                return new CardInfo(number, customer.getSection("CustomerId"));
            }
        }
        throw new LookupException("No customer card " + number);
    }

    public BarcodeFormat[] getAll() {
        return store.readBarcodeFormats().stream().map(BarcodeFormat::new).toArray(BarcodeFormat[]::new);
    }
}
