/*
 * execute asks the owner's database for the products changed between startDate and endDate.
 */
package unnamed;

/**
 * Finds the products saved between two dates.
 */
class FindProductsByParamsTask extends ProductLookupTask {
    final ParsedDate startDate;
    final ParsedDate endDate;
    /**
     * Null until execute has stored the database's answer.
     */
    ConfigSection[] a = null;

    FindProductsByParamsTask(ThreadedProductService owner, ParsedDate startDate, ParsedDate endDate, ProductListener latch) {
        super(owner, latch);
        this.startDate = startDate;
        this.endDate = endDate;
    }

    @Override
    void execute() throws Exception {
        a = owner.database.findProductsChanged(startDate, endDate);
    }
}
