/*
 * Sets one receipt's status as a POS task: execute() writes only the status code as the "Status"
 * field, passes a null target, and keeps the status the store returns in result.
 */
package unnamed;

/**
 * Sets a receipt's status.
 */
class ActivateReceiptStatusTask extends PosTask {
    final ReceiptStatus status;
    final ConfigSection key;
    ReceiptStatus result;

    ActivateReceiptStatusTask(ThreadedPosService owner, ReceiptStatus status, ConfigSection key, CompletionLatch latch) {
        super(owner, latch);
        this.status = status;
        this.key = key;
    }

    @Override
    void execute() throws AsyncTaskException {
        result = owner.store.activateReceipt(key, new RecordValues().put("Status", status.getCode()), null);
    }
}
