/*
 * Wraps one shift record together with its per-currency data and operator, and reads each total
 * from the record whenever its getter is called. Decimal totals go through amount, which gives
 * zero for a missing name, and dates go through date, which gives null. Counts go straight through
 * the record's int read. Nothing is cached, so each call reads the record again.
 */
package unnamed;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.List;

/**
 * A cashier's shift with its totals, per currency and per payment form. The totals are read from
 * the shift's record under the names the shift report uses.
 */
class ShiftData {

    /**
     * Shared by every getter; the field names used on it must match the record's names exactly as
     * written, and their casing differs, e.g. totalBillValue beside TotalCashOut.
     */
    private final ProductRecord record;
    /**
     * Indexed by getCurrencyData; the list is held as passed, not copied.
     */
    private final List<CurrencyShiftData> currencies;
    private final Definition operator;

    ShiftData(ProductRecord record, List<CurrencyShiftData> currencies, Definition operator) {
        this.record = record;
        this.currencies = currencies;
        this.operator = operator;
    }

    /**
     * Parses the named value's text as a BigDecimal: "12.50" gives a quantity of 12.50, an absent
     * name gives Quantities.ZERO, and text that is not a number throws NumberFormatException.
     */
    static CaptionSource amount(ProductRecord record, String name) {
        return record.has(name) ? Quantities.of(new BigDecimal(record.getString(name))) : Quantities.ZERO;
    }

    /**
     * The stored value must be a java.sql.Timestamp or the cast throws ClassCastException; it is
     * then converted to a local date and time.
     */
    private ParsedDate date(String name) {
        return record.has(name) ? new ParsedDate(((Timestamp) record.getValue(name)).toLocalDateTime()) : null;
    }

    /**
     * Builds a new Definition on each call from the ShiftId section, with null as its second
     * argument.
     */
    Definition getShift() {
        return new Definition(record.getSection("ShiftId"), null);
    }

    /**
     * Each call wraps the same record in a new session object.
     */
    CashierSession getCashierShift() {
        return new CashierSession(record);
    }

    /**
     * Returns the operator given at construction, not one read from the record.
     */
    Definition getOperator() {
        return operator;
    }

    ParsedDate getShiftStart() {
        return date("ShiftStart");
    }

    ParsedDate getShiftStop() {
        return date("ShiftStop");
    }

    int getCurrencyCount() {
        return currencies.size();
    }

    /**
     * The index must run from 0 to getCurrencyCount() minus 1, or the list throws
     * IndexOutOfBoundsException.
     */
    CurrencyShiftData getCurrencyData(int index) {
        return currencies.get(index);
    }

    /**
     * Like every amount getter, it reads an absent field as zero rather than failing.
     */
    CaptionSource getTotalBillValue() {
        return amount(record, "totalBillValue");
    }

    CaptionSource getTotalPrepaidValue() {
        return amount(record, "totalPrepaidValue");
    }

    CaptionSource getTotalPercentDiscount() {
        return amount(record, "totalPercentDiscount");
    }

    CaptionSource getTotalValueDiscount() {
        return amount(record, "totalValueDiscount");
    }

    CaptionSource getTotalCashOut() {
        return amount(record, "TotalCashOut");
    }

    CaptionSource getTotalDiscountReceipt() {
        return amount(record, "TotalDiscountReceipt");
    }

    CaptionSource getTotalDiscountInvoice() {
        return amount(record, "TotalDiscountInvoice");
    }

    CaptionSource getTotalCanceledReceiptValue() {
        return amount(record, "TotalCanceledReceiptValue");
    }

    CaptionSource getTotalStornoValue() {
        return amount(record, "TotalStornoValue");
    }

    CaptionSource getTotalDeposit() {
        return amount(record, "TotalDeposit");
    }

    CaptionSource getTotalDepositReturned() {
        return amount(record, "TotalDepositReturned");
    }

    /**
     * Read as a decimal amount, unlike ReceiptItemCount, so a fraction passes and a missing value
     * reads as zero.
     */
    CaptionSource getTotalReceiptItemsCount() {
        return amount(record, "TotalReceiptItemsCount");
    }

    CaptionSource getTotalPclCouponValue() {
        return amount(record, "TotalPCLCouponValue");
    }

    CaptionSource getTotalDefaultCouponValue() {
        return amount(record, "TotalDefaultCouponValue");
    }

    CaptionSource getTotalInvoiceVat() {
        return amount(record, "TotalInvoiceVat");
    }

    CaptionSource getTotalInvoiceToReceipt() {
        return amount(record, "TotalInvoiceToReceipt");
    }

    CaptionSource getCourierPostOwnTotal() {
        return amount(record, "courierPostOwnTotal");
    }

    CaptionSource getCourierPostForCustomerTotal() {
        return amount(record, "courierPostForCustomerTotal");
    }

    CaptionSource getTotalCashIn() {
        return amount(record, "TotalCashIn");
    }

    /**
     * The count getters make no presence check; what a missing name gives depends on the record's
     * getInt.
     */
    int getTotalBillCount() {
        return record.getInt("totalBillCount");
    }

    int getTotalPrepaidCount() {
        return record.getInt("totalPrepaidCount");
    }

    int getTotalReceiptCount() {
        return record.getInt("TotalReceiptCount");
    }

    int getTotalCanceledReceiptCount() {
        return record.getInt("TotalCanceledReceiptCount");
    }

    int getTotalStornoCount() {
        return record.getInt("TotalStornoCount");
    }

    int getTotalDrawerOpenCount() {
        return record.getInt("TotalDrawerOpenCount");
    }

    int getReceiptWithCashCount() {
        return record.getInt("ReceiptWithCashCount");
    }

    int getReceiptWithCouponCount() {
        return record.getInt("ReceiptWithCouponCount");
    }

    int getReceiptWithChequeCount() {
        return record.getInt("ReceiptWithChequeCount");
    }

    int getReceiptWithCardCount() {
        return record.getInt("ReceiptWithCardCount");
    }

    int getReceiptWithTransferCount() {
        return record.getInt("ReceiptWithTransferCount");
    }

    int getReceiptWithOtherPaymentFormCount() {
        return record.getInt("ReceiptWithOtherPaymentFormCount");
    }

    int getReceiptWithNonDefaultCurrencyCount() {
        return record.getInt("ReceiptWithNonDefaultCurrencyCount");
    }

    int getReceiptItemCount() {
        return record.getInt("ReceiptItemCount");
    }

    int getReceiptReturnedPackageItemCount() {
        return record.getInt("ReceiptReturnedPackageItemCount");
    }

    int getReceiptWithDiscountCount() {
        return record.getInt("ReceiptWithDiscountCount");
    }

    int getInvoiceWithDiscountCount() {
        return record.getInt("InvoiceWithDiscountCount");
    }

    int getTotalPclCouponUsed() {
        return record.getInt("TotalPCLCouponUsed");
    }

    int getTotalDefaultCouponUsed() {
        return record.getInt("TotalDefaultCouponUsed");
    }

    int getTotalInvoiceVatCount() {
        return record.getInt("TotalInvoiceVatCount");
    }

    int getTotalRefundToReceiptCount() {
        return record.getInt("TotalRefundToReceiptCount");
    }

    int getTotalInvoiceToReceiptCount() {
        return record.getInt("TotalInvoiceToReceiptCount");
    }

    int getCourierPostPaidBefore() {
        return record.getInt("courierPostPaidBefore");
    }

    int getCourierPostOwnCount() {
        return record.getInt("courierPostOwnCount");
    }

    int getCourierPostForCustomerCount() {
        return record.getInt("courierPostForCustomerCount");
    }

    /**
     * Read through getInt, like the other counts.
     */
    int getBreakInSec() {
        return record.getInt("BreakInSec");
    }
}
