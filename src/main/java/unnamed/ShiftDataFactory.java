package unnamed;

import java.util.ArrayList;
import java.util.List;

import pl.com.insoft.pos72db.OperatorField;

/**
 * Builds a shift's data from its record: the store's closing data or a shift report, both with a
 * CurrencyInfo array of currencies, each with a PaymentForms array.
 */
class ShiftDataFactory {

    static ShiftData create(ProductRecord record, CashierApi cashiers, CurrencyService currencies,
            PaymentFormService paymentForms) throws AsyncTaskException, ParameterReadException {
        List<CurrencyShiftData> currencyData = new ArrayList<>();
        if (record.has("CurrencyInfo")) {
            for (ProductRecord currency : (RecordArray) record.getValue("CurrencyInfo")) {
                List<PaymentFormShiftData> forms = new ArrayList<>();
                for (ProductRecord form : (RecordArray) currency.getValue("PaymentForms")) {
                    forms.add(new PaymentFormShiftData(form, paymentForms.getPaymentForm(form.getSection("PaymentFormId"))));
                }
                currencyData.add(new CurrencyShiftData(currencies.getCurrency(currency.getSection("CurrencyId")), forms));
            }
        }
        ConfigSection operatorId = record.getSection("OperatorId");
        Definition operator = new Definition(operatorId, cashiers.readOperatorName(operatorId, OperatorField.NAME, ""));
        return new ShiftData(record, currencyData, operator);
    }
}
