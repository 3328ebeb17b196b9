package unnamed;

/**
 * A currency the registers take, as stored: code, name and rate.
 */
public class PosCurrency extends ProductRecord {

    public PosCurrency(ProductRecord record) {
        super(record.getFields());
    }
}
