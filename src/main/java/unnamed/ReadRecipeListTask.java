/*
 * Runs one readRecipeLinks call on the owner's database for the queries, in the archive or the
 * live set as the flag says, and keeps the list.
 */
package unnamed;

import java.util.List;

/**
 * Reads the recipe rows for quantities of products.
 */
class ReadRecipeListTask extends ProductTask {
    final List<StockQuery> queries;
    final boolean archive;
    /**
     * Holds the list execute() read; it stays null if execute has not run or threw.
     */
    RecipeLinkList c = null;

    ReadRecipeListTask(ThreadedProductService owner, List<StockQuery> queries, ProductListener latch, boolean archive) {
        super(owner, latch);
        this.queries = queries;
        this.archive = archive;
    }

    @Override
    void execute() throws Exception {
        c = owner.database.readRecipeLinks(queries, archive);
    }
}
