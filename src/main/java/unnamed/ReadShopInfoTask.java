/*
 * Runs one readShopInfo call on the owner's store, for the company's data when the flag is set,
 * and hands the record back through value().
 */
package unnamed;

/**
 * Reads the shop's data, or the company's.
 */
class ReadShopInfoTask extends PosTask {
    final boolean company;
    private ProductRecord info;

    ReadShopInfoTask(ThreadedPosService owner, CompletionLatch latch, boolean company) {
        super(owner, latch);
        this.company = company;
    }

    @Override
    void execute() throws AsyncTaskException {
        info = owner.store.readShopInfo(company);
    }

    /**
     * Null until execute() has assigned the record.
     */
    ProductRecord value() {
        return info;
    }
}
