package unnamed;

/**
 * Runs an assortment task on a thread of its own; rethrow gives its failure once it has ended.
 */
class AssortmentTaskRunner extends Thread {

    private final AssortmentTask task;

    AssortmentTaskRunner(CashRegisterService owner, AssortmentTask task) {
        super(task);
        this.task = task;
    }

    void rethrow() throws CashRegisterException {
        if (task.error != null) {
            throw task.error;
        }
    }
}
