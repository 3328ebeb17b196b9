/*
 * work asks the owner store for the unit of measure with the given id.
 */
package unnamed;

/**
 * Loads one unit of measure, or null.
 */
class LoadUnitTask extends StoreTask<LocalStore> {
    final ConfigSection id;
    /**
     * Null until work has run, and also when the store finds no unit.
     */
    ProductRecord result = null;

    LoadUnitTask(LocalStore owner, ConfigSection id, ProductListener latch) {
        super(owner, latch);
        this.id = id;
    }

    @Override
    void work() throws DatabaseException {
        result = owner.loadUnit(id);
    }
}
