package unnamed;

/**
 * A formula of the local database.
 */
public class Formula extends RecordHolder {

    public Formula(ProductRecord record) {
        super("FormulaId", record);
    }
}
