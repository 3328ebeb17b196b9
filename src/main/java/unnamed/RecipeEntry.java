package unnamed;

/**
 * One component that a receipt line used up, by its recipe.
 */
class RecipeEntry {
    private final ProductRecord record;

    RecipeEntry(ProductRecord record) {
        this.record = record;
    }

    ProductRecord toRecord() {
        return record;
    }
}
