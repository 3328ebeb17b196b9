package unnamed;

/**
 * Saves a barcode format and gives back the stored record.
 */
class SaveBarcodeFormatTask extends StoreTask<LocalStore> {
    final ProductRecord record;
    ProductRecord result = null;

    SaveBarcodeFormatTask(LocalStore owner, ProductRecord record, ProductListener latch) {
        super(owner, latch);
        this.record = record;
    }

    @Override
    void work() throws DatabaseException {
        result = owner.saveBarcodeFormat(record);
    }
}
