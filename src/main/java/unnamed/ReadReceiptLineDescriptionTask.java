/*
 * Reads the description of one receipt line from the owner's store, addressing it by five numbers
 * (shop, cash register, receipt, line and sub-line) passed through in that order. result stays
 * null until execute returns.
 */
package unnamed;

import pl.com.insoft.pos72db.ReceiptLineDescription;

/**
 * Reads the description of a receipt line.
 */
class ReadReceiptLineDescriptionTask extends PosTask {
    final int storeId;
    final int posId;
    final int receiptId;
    final int lineId;
    final int subLineId;
    ReceiptLineDescription result;

    ReadReceiptLineDescriptionTask(ThreadedPosService owner, int storeId, int posId, int receiptId, int lineId, int subLineId, CompletionLatch latch) {
        super(owner, latch);
        this.storeId = storeId;
        this.posId = posId;
        this.receiptId = receiptId;
        this.lineId = lineId;
        this.subLineId = subLineId;
    }

    @Override
    void execute() throws AsyncTaskException {
        result = owner.store.readReceiptLineDescription(storeId, posId, receiptId, lineId, subLineId);
    }
}
