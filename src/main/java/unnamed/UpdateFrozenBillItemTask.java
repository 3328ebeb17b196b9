/*
 * Pos task that passes the item's new values, as one record, to the store's updateFrozenBillItem.
 */
package unnamed;

/**
 * Changes one item of a frozen bill.
 */
class UpdateFrozenBillItemTask extends PosTask {
    /**
     * Record holding the item's changed values.
     */
    final ProductRecord values;

    UpdateFrozenBillItemTask(ThreadedPosService owner, ProductRecord values, CompletionLatch latch) {
        super(owner, latch);
        this.values = values;
    }

    @Override
    void execute() throws AsyncTaskException {
        owner.store.updateFrozenBillItem(values);
    }
}
