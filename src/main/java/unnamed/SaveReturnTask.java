/*
 * Reads the return's record at execute time, so a record set through setRecord before then is the
 * one that gets saved.
 */
package unnamed;

/**
 * Saves a return of goods.
 */
class SaveReturnTask extends PosTask {
    final ReturnReceipt receipt;
    ProductRecord result;

    SaveReturnTask(ThreadedPosService owner, ReturnReceipt receipt, CompletionLatch latch) {
        super(owner, latch);
        this.receipt = receipt;
    }

    @Override
    void execute() throws AsyncTaskException {
        result = owner.store.saveDocument(receipt.toRecord());
    }
}
