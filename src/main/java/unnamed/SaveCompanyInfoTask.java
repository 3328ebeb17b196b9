/*
 * Hands the company record to the owner's store when the task executes; no result is kept, only
 * the save's effect on the store.
 */
package unnamed;

/**
 * Saves the company's data.
 */
class SaveCompanyInfoTask extends PosTask {
    final InfoRecord info;

    SaveCompanyInfoTask(ThreadedPosService owner, InfoRecord info, CompletionLatch latch) {
        super(owner, latch);
        this.info = info;
    }

    @Override
    void execute() throws AsyncTaskException {
        owner.store.saveCompanyInfo(info);
    }
}
