/*
 * A task that writes only the OrderStatus field of the keyed document through the owner's store,
 * leaving the document's other fields as stored.
 */
package unnamed;

/**
 * Sets the status of an order document.
 */
class ChangeOrderStatusTask extends PosTask {
    final ConfigSection key;
    final int status;

    ChangeOrderStatusTask(ThreadedPosService owner, ConfigSection key, int status, CompletionLatch latch) {
        super(owner, latch);
        this.key = key;
        this.status = status;
    }

    @Override
    void execute() throws AsyncTaskException {
        owner.store.updateDocument(key, new RecordValues().put("OrderStatus", status));
    }
}
