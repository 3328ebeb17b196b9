package unnamed;

/**
 * A unit of measure: its stored record.
 */
public class UnitOfMeasure {

    private ProductRecord record;

    public UnitOfMeasure(ProductRecord record) {
        this.record = record;
    }

    public ProductRecord getRecord() {
        return record;
    }

    public void setRecord(ProductRecord record) {
        this.record = record;
    }
}
