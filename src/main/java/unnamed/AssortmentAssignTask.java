package unnamed;

/**
 * Extension de AssortmentTask pour la suppression des affectations d'assortiment.
 * 
 * Itere sur les affectations et supprime chacune via le service.
 * En cas d'echec, l'erreur est enveloppee dans un CashRegisterException.
 */
class AssortmentAssignTask extends AssortmentTask {
    final CashRegisterService owner;
    final AssortmentAssignment[] assignments;
    final CompletionLatch latch;

    AssortmentAssignTask(CashRegisterService owner, AssortmentAssignment[] a, CompletionLatch l) {
        super(owner);
        this.owner = owner;
        this.assignments = a;
        this.latch = l;
    }

    @Override
    public void run() {
        try {
            // Assignments are deleted one by one in array order. A failure stops the loop, and
            // earlier deletions are not undone here.
            for (AssortmentAssignment assignment : assignments) {
                owner.service.deleteAssignment(assignment.getRegister(),
                        assignment.getAssortment());
            }
        }
        catch (AsyncTaskException sce) {
            // Wrapped as CashRegisterException into the error field inherited from AssortmentTask.
            error = new CashRegisterException(sce.getMessage(), sce);
        }
        finally {
            // In finally so the waiting call resumes even after a failure.
            latch.countDown();
        }
    }
}
