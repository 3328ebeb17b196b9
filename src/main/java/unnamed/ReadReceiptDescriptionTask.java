/*
 * Reads the description of one receipt, addressed by shop, cash register and receipt numbers, from
 * the owner's store into result, which stays null until execute returns.
 */
package unnamed;

import pl.com.insoft.pos72db.Pos72ReceiptDescription;

/**
 * Reads a receipt's description.
 */
class ReadReceiptDescriptionTask extends PosTask {
    final int storeId;
    final int posId;
    final int receiptId;
    Pos72ReceiptDescription result;

    ReadReceiptDescriptionTask(ThreadedPosService owner, int storeId, int posId, int receiptId, CompletionLatch latch) {
        super(owner, latch);
        this.storeId = storeId;
        this.posId = posId;
        this.receiptId = receiptId;
    }

    @Override
    void execute() throws AsyncTaskException {
        result = owner.store.readReceiptDescription(storeId, posId, receiptId);
    }
}
