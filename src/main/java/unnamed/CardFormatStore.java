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
        for (CardFormat format : getAll()) {
            if (format.matches(number)) {
                return format;
            }
        }
        throw new LookupException("No card format for " + number);
    }

    public CardFormat[] getAll() {
        return store.readCardFormats().stream().map(CardFormat::new).toArray(CardFormat[]::new);
    }
}
