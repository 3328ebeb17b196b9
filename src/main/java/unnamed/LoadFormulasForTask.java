/*
 * work asks the owner store for the formula entries of the given page.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Loads the formulas of one page.
 */
class LoadFormulasForTask extends StoreTask<LocalStore> {
    final ConfigSection page;
    /**
     * Null until work has stored the list of entries.
     */
    ArrayList<FormulaEntry> result = null;

    LoadFormulasForTask(LocalStore owner, ConfigSection page, ProductListener latch) {
        super(owner, latch);
        this.page = page;
    }

    @Override
    void work() throws DatabaseException {
        result = owner.loadFormulasFor(page);
    }
}
