package unnamed;

/**
 * Loads the delivery document of a number, or null.
 */
class LoadDeliveryDocumentByNumberTask extends StoreTask<LocalStore> {
    final String number;
    ProductRecord result = null;

    LoadDeliveryDocumentByNumberTask(LocalStore owner, String number, ProductListener latch) {
        super(owner, latch);
        this.number = number;
    }

    @Override
    void work() throws DatabaseException {
        result = owner.loadDeliveryDocumentByNumber(number);
    }
}
