/*
 * work asks the owner store for all formulas at once.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Loads every formula.
 */
class LoadFormulasTask extends StoreTask<LocalStore> {
    /**
     * Null until work has stored the list.
     */
    ArrayList<Formula> result = null;

    LoadFormulasTask(LocalStore owner, ProductListener latch) {
        super(owner, latch);
    }

    @Override
    void work() throws DatabaseException {
        result = owner.loadFormulas();
    }
}
