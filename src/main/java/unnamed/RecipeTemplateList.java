package unnamed;

/**
 * The recipe rows of one product: IngredientId and Quantity per unit of the product.
 */
public class RecipeTemplateList extends RecordList {
}
