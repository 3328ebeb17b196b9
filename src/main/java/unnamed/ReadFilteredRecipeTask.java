/*
 * Passes the stock query, the list of dimension queries and the archive switch to the owner's
 * database in one readRecipeTemplates call. The template list it returns is kept in c, which stays
 * null until execute returns.
 */
package unnamed;

import java.util.List;

/**
 * Reads a product's recipe rows of the given ingredients.
 */
class ReadFilteredRecipeTask extends ProductTask {
    final StockQuery query;
    final List<StockQuery> dimensions;
    final boolean archive;
    RecipeTemplateList c = null;

    ReadFilteredRecipeTask(ThreadedProductService owner, StockQuery query, List<StockQuery> dimensions, ProductListener latch, boolean archive) {
        super(owner, latch);
        this.query = query;
        this.dimensions = dimensions;
        this.archive = archive;
    }

    @Override
    void execute() throws Exception {
        c = owner.database.readRecipeTemplates(query, dimensions, archive);
    }
}
