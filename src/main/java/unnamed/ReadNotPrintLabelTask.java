package unnamed;

import java.util.HashSet;

/**
 * Reads the products whose shelf labels are not printed.
 */
class ReadNotPrintLabelTask extends ProductTask {
    HashSet<ConfigSection> a = null;

    ReadNotPrintLabelTask(ThreadedProductService owner, ProductListener latch) {
        super(owner, latch);
    }

    @Override
    void execute() throws Exception {
        a = owner.database.readProductsWithoutLabel();
    }
}
