/*
 * Runs one readRecipeTemplates call on the owner's database for a single query, in the archive or
 * the live set as flagged.
 */
package unnamed;

/**
 * Reads a product's recipe rows.
 */
class ReadRecipeTemplatesTask extends ProductTask {
    final StockQuery query;
    final boolean archive;
    /**
     * The rows execute() read; null until it assigns them.
     */
    RecipeTemplateList c = null;

    ReadRecipeTemplatesTask(ThreadedProductService owner, StockQuery query, ProductListener latch, boolean archive) {
        super(owner, latch);
        this.query = query;
        this.archive = archive;
    }

    @Override
    void execute() throws Exception {
        c = owner.database.readRecipeTemplates(query, null, archive);
    }
}
