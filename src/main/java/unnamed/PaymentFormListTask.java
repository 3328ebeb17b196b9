/*
 * Reads the payment form records from a PosConnection and converts each into a PaymentForm.
 */
package unnamed;

/**
 * Loads every payment form.
 */
class PaymentFormListTask extends GatewayTask<PaymentForm[]> {

    PaymentFormListTask(PosDataGateway owner, ProductListener latch) {
        super(owner, latch);
    }

    @Override
    PaymentForm[] call(PosConnection connection) throws AsyncTaskException {
        RecordList records = connection.listPaymentForms();
        // The array is sized to the list and filled by index, so the forms keep the connection's
        // order. An empty list gives an empty array.
        PaymentForm[] forms = new PaymentForm[records.size()];
        for (int i = 0; i < forms.length; i++) {
            forms[i] = RecordConverter.toPaymentForm(records.get(i));
        }
        return forms;
    }
}
