package unnamed;

import java.util.ArrayList;

/**
 * Moves the items of one receipt to another, active, with the recipes they used.
 */
class ActivateReceiptItemsTask extends PosTask {
    final ReceiptData oldReceipt;
    final ReceiptData newReceipt;
    final ArrayList<RecipeEntry> recipes;

    ActivateReceiptItemsTask(ThreadedPosService owner, ReceiptData oldReceipt, ReceiptData newReceipt, ArrayList<RecipeEntry> recipes, CompletionLatch latch) {
        super(owner, latch);
        this.oldReceipt = oldReceipt;
        this.newReceipt = newReceipt;
        this.recipes = recipes;
    }

    @Override
    void execute() throws AsyncTaskException {
        owner.store.activateReceiptItems(oldReceipt.toRecord(), newReceipt.toRecord(), recipes);
    }
}
