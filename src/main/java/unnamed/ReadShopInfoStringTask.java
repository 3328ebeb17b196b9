/*
 * Runs one readShopInfoString call on the owner's store for the info and line numbers and hands
 * the text back through value().
 */
package unnamed;

/**
 * Reads one line of the shop's or the company's data.
 */
class ReadShopInfoStringTask extends PosTask {
    final int info;
    final int line;
    private String text;

    ReadShopInfoStringTask(ThreadedPosService owner, CompletionLatch latch, int info, int line) {
        super(owner, latch);
        this.info = info;
        this.line = line;
    }

    @Override
    void execute() throws AsyncTaskException {
        text = owner.store.readShopInfoString(info, line);
    }

    /**
     * Null until execute() has assigned the text.
     */
    String value() {
        return text;
    }
}
