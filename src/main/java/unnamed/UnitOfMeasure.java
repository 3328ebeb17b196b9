package unnamed;

/**
 * A unit of measure of products.
 */
public class UnitOfMeasure extends RecordHolder {

    public UnitOfMeasure(ProductRecord record) {
        super("UnitNameId", record);
    }
}
