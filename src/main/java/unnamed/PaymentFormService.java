/*
 * Reads payment forms from a ConfigDatabase. It returns either one form by id, wrapped as a
 * DictionaryEntry keyed on its PaymentFormId field, or the ids of all forms.
 */
package unnamed;

import java.util.ArrayList;

/**
 * The payment forms of the store.
 */
class PaymentFormService {

    private final ConfigDatabase store;

    PaymentFormService(ConfigDatabase store) {
        this.store = store;
    }

    DictionaryEntry getPaymentForm(ConfigSection paymentFormId) throws AsyncTaskException {
        return DictionaryEntry.of(store.readPaymentForm(paymentFormId), "PaymentFormId");
    }

    ArrayList<ConfigSection> getPaymentFormIds() throws AsyncTaskException {
        ArrayList<ConfigSection> ids = new ArrayList<>();
        // The ids come in the order in which readPaymentForms yields the records.
        for (ProductRecord form : store.readPaymentForms()) {
            ids.add(form.getSection("PaymentFormId"));
        }
        return ids;
    }
}
