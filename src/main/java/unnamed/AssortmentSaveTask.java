/*
 * Saves each assignment's register and assortment through the cash register service, in array
 * order.
 */
package unnamed;

/**
 * Saves the assortment assignments one by one; a failure stops the loop.
 */
class AssortmentSaveTask extends AssortmentTask {

    private final AssortmentAssignment[] assignments;
    private final CompletionLatch latch;

    AssortmentSaveTask(CashRegisterService owner, AssortmentAssignment[] assignments, CompletionLatch latch) {
        super(owner);
        this.assignments = assignments;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            // The first failure ends the loop: assignments before it stay saved, those after it
            // are not tried, and the wrapped failure is kept in error.
            for (AssortmentAssignment assignment : assignments) {
                owner.service.saveAssignment(assignment.getRegister(), assignment.getAssortment());
            }
        } catch (AsyncTaskException | RuntimeException e) {
            error = new CashRegisterException(e.getMessage(), e);
        } finally {
            // Counted down on success and on failure alike.
            latch.countDown();
        }
    }
}
