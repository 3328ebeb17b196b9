package unnamed;

/**
 * An entry of a catalogue, such as a payment form: its id and name.
 */
public class CatalogItem extends ProductRecord {

    public CatalogItem(ProductRecord record) {
        super(record.getFields());
    }
}
