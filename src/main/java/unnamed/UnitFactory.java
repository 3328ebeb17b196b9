package unnamed;

/**
 * Makes units of measure from their records.
 */
public class UnitFactory {

    public static UnitOfMeasure a(ProductRecord record) {
        return new UnitOfMeasure(record);
    }
}
