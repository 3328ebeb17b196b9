/*
 * Updates the document found by key with the caller's values, through the same store update the
 * kitchen order number task uses, and returns nothing.
 */
package unnamed;

/**
 * Stores what the printers gave for a receipt.
 */
class SavePrintedReceiptInfoTask extends PosTask {
    final ConfigSection key;
    final RecordValues values;

    SavePrintedReceiptInfoTask(ThreadedPosService owner, ConfigSection key, RecordValues values, CompletionLatch latch) {
        super(owner, latch);
        this.key = key;
        this.values = values;
    }

    @Override
    void execute() throws AsyncTaskException {
        owner.store.updateDocument(key, values);
    }
}
