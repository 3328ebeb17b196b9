package unnamed;

/**
 * Updates a receipt from a record and moves its items to the target receipt.
 */
class ActivateReceiptRecordTask extends PosTask {
    final ConfigSection key;
    final ProductRecord record;
    final ConfigSection target;
    ReceiptStatus result;

    ActivateReceiptRecordTask(ThreadedPosService owner, ConfigSection key, ProductRecord record, ConfigSection target, CompletionLatch latch) {
        super(owner, latch);
        this.key = key;
        this.record = record;
        this.target = target;
    }

    @Override
    void execute() throws AsyncTaskException {
        result = owner.store.activateReceipt(key, record, target);
    }
}
