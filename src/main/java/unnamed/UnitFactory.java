/*
 * Turns a unit record into a UnitOfMeasure, rejecting a null record with InvalidProductException.
 */
package unnamed;

/**
 * Builds units of measure from their records.
 */
public class UnitFactory {

    public static UnitOfMeasure create(ProductRecord record) throws InvalidProductException {
        if (record == null) {
            throw new InvalidProductException("No such unit of measure");
        }
        return new UnitOfMeasure(record);
    }

    /**
     * Same as create, including the exception on null.
     */
    public static UnitOfMeasure a(ProductRecord record) throws InvalidProductException {
        return create(record);
    }
}
