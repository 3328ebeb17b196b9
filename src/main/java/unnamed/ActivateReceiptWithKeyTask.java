/*
 * Sets a receipt's status and names the receipt its items go to, in one POS task: execute() builds
 * a record holding only the "Status" code and keeps the status the store returns in result.
 */
package unnamed;

/**
 * Sets a receipt's status and moves its items to the target receipt.
 */
class ActivateReceiptWithKeyTask extends PosTask {
    final ConfigSection key;
    final ReceiptStatus status;
    final ConfigSection target;
    ReceiptStatus result;

    ActivateReceiptWithKeyTask(ThreadedPosService owner, ConfigSection key, ReceiptStatus status, ConfigSection target, CompletionLatch latch) {
        super(owner, latch);
        this.key = key;
        this.status = status;
        this.target = target;
    }

    @Override
    void execute() throws AsyncTaskException {
        result = owner.store.activateReceipt(key, new RecordValues().put("Status", status.getCode()), target);
    }
}
