package unnamed;

/**
 * What the tasks of ThreadedPosService share: the owner, the latch and the failure. execute makes
 * the one call on the owner's store; the latch is released on every path.
 */
abstract class PosTask implements Runnable {
    final ThreadedPosService owner;
    final CompletionLatch latch;
    AsyncTaskException error = null;

    PosTask(ThreadedPosService owner, CompletionLatch latch) {
        this.owner = owner;
        this.latch = latch;
    }

    abstract void execute() throws AsyncTaskException;

    @Override
    public void run() {
        try {
            execute();
        } catch (AsyncTaskException e) {
            error = e;
        } catch (RuntimeException e) {
            error = new AsyncTaskException(e.getMessage(), e);
        } finally {
            latch.countDown();
        }
    }
}
