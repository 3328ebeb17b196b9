package unnamed;

/**
 * Recipe rows for given quantities of products: ProductId, IngredientId and the Quantity needed.
 */
public class RecipeLinkList extends RecordList {
}
