/*
 * Gateway task that lists currency records over the connection and converts each one, in the same
 * order, to a PosCurrency.
 */
package unnamed;

/**
 * Loads every currency.
 */
class CurrencyListTask extends GatewayTask<PosCurrency[]> {

    CurrencyListTask(PosDataGateway owner, ProductListener latch) {
        super(owner, latch);
    }

    @Override
    PosCurrency[] call(PosConnection connection) throws AsyncTaskException, ConversionException {
        RecordList records = connection.listCurrencies();
        PosCurrency[] currencies = new PosCurrency[records.size()];
        // A record that RecordConverter cannot convert throws ConversionException and aborts the
        // whole list.
        for (int i = 0; i < currencies.length; i++) {
            currencies[i] = RecordConverter.toCurrency(records.get(i));
        }
        return currencies;
    }
}
