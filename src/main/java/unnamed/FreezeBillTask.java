/*
 * execute has the owner's store freeze the bill and wraps the returned record in a FrozenBill.
 */
package unnamed;

/**
 * Puts a bill aside.
 */
class FreezeBillTask extends PosTask {
    final ProductRecord bill;
    /**
     * Null until execute has succeeded, so value returns null before then.
     */
    private FrozenBill frozen;

    FreezeBillTask(ThreadedPosService owner, ProductRecord bill, CompletionLatch latch) {
        super(owner, latch);
        this.bill = bill;
    }

    @Override
    void execute() throws AsyncTaskException {
        frozen = new FrozenBill(owner.store.freezeBill(bill));
    }

    FrozenBill value() {
        return frozen;
    }
}
