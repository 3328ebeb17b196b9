package unnamed;

/**
 * Lists the receipts that refer to a receipt number, in a status when given.
 */
class ReadReceiptListByKeyTask extends PosTask {
    final String refReceiptNumber;
    final ReceiptStatus status;
    RecordCursor result;

    ReadReceiptListByKeyTask(ThreadedPosService owner, String refReceiptNumber, ReceiptStatus status, CompletionLatch latch) {
        super(owner, latch);
        this.refReceiptNumber = refReceiptNumber;
        this.status = status;
    }

    @Override
    void execute() throws AsyncTaskException {
        result = owner.store.readReceiptsByReference(refReceiptNumber, status);
    }
}
