/*
 * Passes the form to the owner's store when the task executes and keeps the returned record in
 * result, which stays null until then.
 */
package unnamed;

/**
 * Saves a payment form.
 */
class SavePaymentFormTask extends PosTask {
    final ProductRecord form;
    ProductRecord result;

    SavePaymentFormTask(ThreadedPosService owner, ProductRecord form, CompletionLatch latch) {
        super(owner, latch);
        this.form = form;
    }

    @Override
    void execute() throws AsyncTaskException {
        result = owner.store.savePaymentForm(form);
    }
}
