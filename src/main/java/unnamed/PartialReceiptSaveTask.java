/*
 * Holds one receipt record. When called with a PosConnection, it saves the record through
 * savePartialReceipt and returns the ConfigSection that call gives back.
 */
package unnamed;

/**
 * Saves a partial pick-up document.
 */
class PartialReceiptSaveTask extends GatewayTask<ConfigSection> {

    private final ProductRecord receipt;

    PartialReceiptSaveTask(PosDataGateway owner, ProductListener latch, ProductRecord receipt) {
        super(owner, latch);
        this.receipt = receipt;
    }

    @Override
    ConfigSection call(PosConnection connection) throws AsyncTaskException {
        return connection.savePartialReceipt(receipt);
    }
}
