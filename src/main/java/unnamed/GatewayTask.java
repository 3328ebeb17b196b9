package unnamed;

/**
 * Base of the gateway's tasks: one call on the gateway's connection, its failure kept in error,
 * the latch released in finally.
 */
abstract class GatewayTask<T> implements Runnable {

    final PosDataGateway owner;

    /** Null when the task failed. */
    T result = null;

    AsyncTaskException error = null;

    private final ProductListener latch;

    GatewayTask(PosDataGateway owner, ProductListener latch) {
        this.owner = owner;
        this.latch = latch;
    }

    abstract T call(PosConnection connection) throws Exception;

    @Override
    public void run() {
        try {
            result = call(owner.connection);
        } catch (AsyncTaskException e) {
            error = e;
        } catch (Exception e) {
            error = new AsyncTaskException(e.getMessage(), e);
        } finally {
            latch.done();
        }
    }
}
