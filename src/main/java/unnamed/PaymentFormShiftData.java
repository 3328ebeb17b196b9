/*
 * Wraps one record of a shift's figures for a payment form, together with the DictionaryEntry of
 * that form. Each amount getter passes a field name to ShiftData.amount and each count getter
 * reads an int field, so renaming a field in the record means changing its string here. Several
 * getters drop the PaymentTotal prefix of the field they read; for example, getCashBack reads
 * PaymentTotalCashBack.
 */
package unnamed;

/**
 * A shift's totals in one payment form, read from its record under the names the shift report
 * uses.
 */
class PaymentFormShiftData {

    private final ProductRecord record;
    private final DictionaryEntry paymentForm;

    PaymentFormShiftData(ProductRecord record, DictionaryEntry paymentForm) {
        this.record = record;
        this.paymentForm = paymentForm;
    }

    DictionaryEntry getPaymentForm() {
        return paymentForm;
    }

    String getDescription() {
        // Falls back to the form's definition name when the record has no Description field. When
        // the field is present, its value is used as it is.
        return record.has("Description") ? record.getString("Description") : paymentForm.getDefinition().getName();
    }

    CaptionSource getTotal() {
        return ShiftData.amount(record, "Total");
    }

    CaptionSource getPaymentOutOnClose() {
        return ShiftData.amount(record, "PaymentOutOnClose");
    }

    CaptionSource getPaymentInOnOpen() {
        return ShiftData.amount(record, "PaymentInOnOpen");
    }

    CaptionSource getPaymentOutToBank() {
        return ShiftData.amount(record, "PaymentOutToBank");
    }

    CaptionSource getPaymentOutOnRefund() {
        return ShiftData.amount(record, "PaymentOutOnRefund");
    }

    CaptionSource getPaymentIn() {
        return ShiftData.amount(record, "PaymentIn");
    }

    CaptionSource getAdditionalPaymentIn() {
        return ShiftData.amount(record, "AdditionalPaymentIn");
    }

    CaptionSource getPaymentOut() {
        return ShiftData.amount(record, "PaymentOut");
    }

    /**
     * The remaining amounts come from PaymentTotal fields. Each is paired with a count getter
     * below that reads the same name with Count appended, such as PaymentTotalBill and
     * PaymentTotalBillCount.
     */
    CaptionSource getCashBack() {
        return ShiftData.amount(record, "PaymentTotalCashBack");
    }

    CaptionSource getBonCard() {
        return ShiftData.amount(record, "PaymentTotalBonCard");
    }

    CaptionSource getGiftCard() {
        return ShiftData.amount(record, "PaymentTotalGiftCard");
    }

    CaptionSource getInvoiceVat() {
        return ShiftData.amount(record, "PaymentTotalInvoiceVat");
    }

    CaptionSource getBill() {
        return ShiftData.amount(record, "PaymentTotalBill");
    }

    CaptionSource getBillNrb() {
        return ShiftData.amount(record, "PaymentTotalBillNrb");
    }

    CaptionSource getBillPaySafe() {
        return ShiftData.amount(record, "PaymentTotalBillPaySafe");
    }

    CaptionSource getBillEnergy() {
        return ShiftData.amount(record, "PaymentTotalBillEnergy");
    }

    /**
     * Reads the Counter field, which has no amount getter to pair with.
     */
    int getCounter() {
        return record.getInt("Counter");
    }

    /**
     * The counts for the in and out amounts above use the amount's field name plus Count. Total,
     * PaymentOutOnClose, PaymentInOnOpen and AdditionalPaymentIn have no count getter.
     */
    int getPaymentOutCount() {
        return record.getInt("PaymentOutCount");
    }

    int getPaymentInCount() {
        return record.getInt("PaymentInCount");
    }

    int getPaymentOutToBankCount() {
        return record.getInt("PaymentOutToBankCount");
    }

    int getPaymentOutOnRefundCount() {
        return record.getInt("PaymentOutOnRefundCount");
    }

    int getCashBackCount() {
        return record.getInt("PaymentTotalCashBackCount");
    }

    int getBonCardCount() {
        return record.getInt("PaymentTotalBonCardCount");
    }

    int getGiftCardCount() {
        return record.getInt("PaymentTotalGiftCardCount");
    }

    int getInvoiceVatCount() {
        return record.getInt("PaymentTotalInvoiceVatCount");
    }

    int getBillCount() {
        return record.getInt("PaymentTotalBillCount");
    }

    int getBillNrbCount() {
        return record.getInt("PaymentTotalBillNrbCount");
    }

    int getBillPaySafeCount() {
        return record.getInt("PaymentTotalBillPaySafeCount");
    }

    int getBillEnergyCount() {
        return record.getInt("PaymentTotalBillEnergyCount");
    }
}
