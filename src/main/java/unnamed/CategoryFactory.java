package unnamed;

/**
 * Makes product categories from their records.
 */
public class CategoryFactory {

    public static CategoryList a(ProductRecord record) {
        return new CategoryList(record);
    }
}
