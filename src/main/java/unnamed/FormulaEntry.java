package unnamed;

/**
 * A formula as it stands on one page.
 */
public class FormulaEntry extends RecordHolder {

    public FormulaEntry(ProductRecord record) {
        super("FormulaId", record);
    }
}
