/*
 * Reads the card formats from the store and finds the first whose prefix and length match a card
 * number, through BarcodeFormatStore.first, which throws LookupException when none matches.
 */
package unnamed;

/**
 * The customer card formats of the services' store.
 */
public class CardFormatStore {

    private final ConfigDatabase store;

    public CardFormatStore(ConfigDatabase store) {
        this.store = store;
    }

    public CardFormat find(String number) throws LookupException {
        return BarcodeFormatStore.first(getAll(), number);
    }

    public CardFormat[] getAll() {
        return store.readCardFormats().stream().map(CardFormat::new).toArray(CardFormat[]::new);
    }
}
