/*
 * Looks a currency up by id in the ConfigDatabase and wraps the record as a DictionaryEntry under
 * the CurrencyId field.
 */
package unnamed;

/**
 * The currencies of the store.
 */
class CurrencyService {

    private final ConfigDatabase store;

    CurrencyService(ConfigDatabase store) {
        this.store = store;
    }

    DictionaryEntry getCurrency(ConfigSection currencyId) throws AsyncTaskException {
        return DictionaryEntry.of(store.readCurrency(currencyId), "CurrencyId");
    }
}
