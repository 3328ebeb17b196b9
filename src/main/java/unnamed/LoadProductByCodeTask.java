/*
 * work asks the owner store for the product matching the code, which is given as a ParameterName
 * rather than a string.
 */
package unnamed;

import pl.com.insoft.pos72db.ParameterName;

/**
 * Loads the product of a code, or null.
 */
class LoadProductByCodeTask extends StoreTask<LocalStore> {
    final ParameterName code;
    /**
     * Null until work has run, and also when no product matches.
     */
    ProductRecord result = null;

    LoadProductByCodeTask(LocalStore owner, ParameterName code, ProductListener latch) {
        super(owner, latch);
        this.code = code;
    }

    @Override
    void work() throws DatabaseException {
        result = owner.loadProductByCode(code);
    }
}
