/*
 * Deletes one barcode format by id on the owning store. The StoreTask base runs work and holds the
 * listener.
 */
package unnamed;

/**
 * Deletes one barcode format.
 */
class DeleteBarcodeFormatTask extends StoreTask<LocalStore> {
    final ConfigSection id;

    DeleteBarcodeFormatTask(LocalStore owner, ConfigSection id, ProductListener latch) {
        super(owner, latch);
        this.id = id;
    }

    @Override
    void work() throws DatabaseException {
        owner.deleteBarcodeFormat(id);
    }
}
