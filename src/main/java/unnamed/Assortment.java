package unnamed;

/**
 * An assortment: a named set of products.
 */
public class Assortment extends RecordHolder {

    public Assortment(ProductRecord record) {
        super("AssortmentId", record);
    }
}
