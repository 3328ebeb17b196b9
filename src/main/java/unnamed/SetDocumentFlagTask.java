/*
 * Hands the document id and flag value to the local store when work runs; nothing is returned or
 * kept.
 */
package unnamed;

/**
 * Sets the flag of one document.
 */
class SetDocumentFlagTask extends StoreTask<LocalStore> {
    final ConfigSection id;
    final int flag;

    SetDocumentFlagTask(LocalStore owner, ConfigSection id, int flag, ProductListener latch) {
        super(owner, latch);
        this.id = id;
        this.flag = flag;
    }

    @Override
    void work() throws DatabaseException {
        owner.setDocumentFlag(id, flag);
    }
}
