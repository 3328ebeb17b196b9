package unnamed;

/**
 * A product category.
 */
public class CategoryList extends RecordHolder {

    public CategoryList(ProductRecord record) {
        super("CategoryId", record);
    }
}
