/*
 * Updates a stored document, found by key, and sets only its kitchen order number field.
 */
package unnamed;

/**
 * Stores a receipt's kitchen order number.
 */
class SaveKitchenOrderNumberTask extends PosTask {
    final ConfigSection key;
    final String orderNumber;

    SaveKitchenOrderNumberTask(ThreadedPosService owner, ConfigSection key, String orderNumber, CompletionLatch latch) {
        super(owner, latch);
        this.key = key;
        this.orderNumber = orderNumber;
    }

    @Override
    void execute() throws AsyncTaskException {
        // The values hold just this one field, so the update names no other field of the document.
        owner.store.updateDocument(key, new RecordValues().put("KitchenOrderNumber", orderNumber));
    }
}
