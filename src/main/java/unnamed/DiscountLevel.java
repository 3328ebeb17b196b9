package unnamed;

/**
 * A discount level that customers can be given.
 */
public class DiscountLevel extends RecordHolder {

    public DiscountLevel(ProductRecord record) {
        super("DiscountLevelId", record);
    }
}
