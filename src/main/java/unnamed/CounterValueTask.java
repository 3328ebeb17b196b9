/*
 * Store task that keeps LocalStore.getCounterValue(id) in result, which stays null until work has
 * run without throwing.
 */
package unnamed;

/**
 * Reads a counter's value with its prefix.
 */
class CounterValueTask extends StoreTask<LocalStore> {
    final int id;
    String result = null;

    CounterValueTask(LocalStore owner, int id, ProductListener latch) {
        super(owner, latch);
        this.id = id;
    }

    @Override
    void work() throws DatabaseException {
        result = owner.getCounterValue(id);
    }
}
