/*
 * work asks the owner store for the recipe document with the given id.
 */
package unnamed;

/**
 * Loads one recipe document, or null.
 */
class LoadRecipeDocumentTask extends StoreTask<LocalStore> {
    final ConfigSection id;
    /**
     * Null until work has run, and also when no recipe has that id.
     */
    ProductRecord result = null;

    LoadRecipeDocumentTask(LocalStore owner, ConfigSection id, ProductListener latch) {
        super(owner, latch);
        this.id = id;
    }

    @Override
    void work() throws DatabaseException {
        result = owner.loadRecipe(id);
    }
}
