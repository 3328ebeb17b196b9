/*
 * Store task keeping LocalStore.getCounter() in result, which reads 0 until work runs.
 */
package unnamed;

/**
 * Reads the first counter's value.
 */
class CounterTask extends StoreTask<LocalStore> {
    int result = 0;

    CounterTask(LocalStore owner, ProductListener latch) {
        super(owner, latch);
    }

    @Override
    void work() throws DatabaseException {
        result = owner.getCounter();
    }
}
