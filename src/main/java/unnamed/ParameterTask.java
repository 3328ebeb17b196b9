package unnamed;

/**
 * Base of the parameter manager's tasks: runs one call on the owner's store, keeps its failure
 * and releases the latch.
 */
abstract class ParameterTask implements Runnable {
    final ParameterManagerImpl owner;
    final CompletionLatch latch;
    AsyncTaskException failure = null;

    ParameterTask(ParameterManagerImpl owner, CompletionLatch latch) {
        this.owner = owner;
        this.latch = latch;
    }

    abstract void execute() throws AsyncTaskException;

    @Override
    public void run() {
        try {
            execute();
        } catch (AsyncTaskException e) {
            failure = e;
        } catch (RuntimeException e) {
            failure = new AsyncTaskException(e.getMessage(), e);
        } finally {
            latch.countDown();
        }
    }
}
