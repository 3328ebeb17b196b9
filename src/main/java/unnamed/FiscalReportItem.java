package unnamed;

/**
 * One line of a fiscal report: the gross total sold at one VAT rate.
 */
class FiscalReportItem {
    private final int vatRateId;
    private final CaptionSource total;

    FiscalReportItem(int vatRateId, CaptionSource total) {
        this.vatRateId = vatRateId;
        this.total = total;
    }

    int getVatRateId() {
        return vatRateId;
    }

    CaptionSource getTotal() {
        return total;
    }
}
