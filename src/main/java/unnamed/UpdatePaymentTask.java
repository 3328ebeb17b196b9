/*
 * Pos task that converts the payment to a record and stores it against the receipt's key.
 */
package unnamed;

/**
 * Records a payment for a receipt.
 */
class UpdatePaymentTask extends PosTask {
    final PaymentForReceipt payment;
    /**
     * Key of the receipt the payment belongs to.
     */
    final ConfigSection receipt;

    UpdatePaymentTask(ThreadedPosService owner, PaymentForReceipt payment, ConfigSection receipt, CompletionLatch latch) {
        super(owner, latch);
        this.payment = payment;
        this.receipt = receipt;
    }

    @Override
    void execute() throws AsyncTaskException {
        owner.store.updatePayment(receipt, payment.toRecord());
    }
}
