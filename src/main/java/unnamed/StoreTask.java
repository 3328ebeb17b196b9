package unnamed;

/**
 * A task on a store: one call on its owner on a thread of its own. A store failure is kept in
 * error, and the latch is released whatever the outcome.
 */
abstract class StoreTask<S> implements Runnable {

    final S owner;
    final ProductListener latch;
    DatabaseException error = null;

    StoreTask(S owner, ProductListener latch) {
        this.owner = owner;
        this.latch = latch;
    }

    abstract void work() throws DatabaseException;

    @Override
    public void run() {
        try {
            work();
        } catch (DatabaseException e) {
            error = e;
        } catch (RuntimeException e) {
            error = new DatabaseException(e.getMessage(), e);
        } finally {
            latch.done();
        }
    }
}
