package unnamed;

/**
 * Records that the cash drawer was opened.
 */
class LogDrawerOpenedTask extends PosTask {
    LogDrawerOpenedTask(ThreadedPosService owner, CompletionLatch latch) {
        super(owner, latch);
    }

    @Override
    void execute() throws AsyncTaskException {
        owner.store.logDrawerOpened();
    }
}
