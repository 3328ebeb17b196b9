package unnamed;

/**
 * Lists the bill items linked to a salesman's id.
 */
class ReadLinkedBillItemsTask extends PosTask {
    final String uniqSalesmanId;
    RecordCursor result;

    ReadLinkedBillItemsTask(ThreadedPosService owner, String uniqSalesmanId, CompletionLatch latch) {
        super(owner, latch);
        this.uniqSalesmanId = uniqSalesmanId;
    }

    @Override
    void execute() throws AsyncTaskException {
        result = owner.store.readLinkedItems(uniqSalesmanId);
    }
}
