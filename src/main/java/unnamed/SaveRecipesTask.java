package unnamed;

import java.util.ArrayList;

/**
 * Records the components a receipt line used up, by its product's recipe.
 */
class SaveRecipesTask extends PosTask {
    final ReceiptLine line;
    final DocumentType type;
    ArrayList<RecipeEntry> result;

    SaveRecipesTask(ThreadedPosService owner, ReceiptLine line, DocumentType type, CompletionLatch latch) {
        super(owner, latch);
        this.line = line;
        this.type = type;
    }

    @Override
    void execute() throws AsyncTaskException {
        result = owner.store.saveRecipes(line.toRecord(), type);
    }
}
