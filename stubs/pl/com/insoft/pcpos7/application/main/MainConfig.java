/*
 * Stand-in for the host's configuration: the settings and formats of it that this project
 * reads. Online mode is the system property pos.onlineMode.
 */
package pl.com.insoft.pcpos7.application.main;

import unnamed.CashAmountSource;

public class MainConfig {

    private CashAmountSource cashAmountSource = CashAmountSource.AmountFromSystem;
    private boolean shiftSummaryEnabled = true;

    public CashAmountSource getCashAmountSource() {
        return cashAmountSource;
    }

    public void setCashAmountSource(CashAmountSource cashAmountSource) {
        this.cashAmountSource = cashAmountSource;
    }

    public boolean isShiftSummaryEnabled() {
        return shiftSummaryEnabled;
    }

    public void setShiftSummaryEnabled(boolean shiftSummaryEnabled) {
        this.shiftSummaryEnabled = shiftSummaryEnabled;
    }

    public boolean isOnlineMode() {
        return Boolean.getBoolean("pos.onlineMode");
    }

    public static String getInvoiceNumberFormat() {
        return "FV %s";
    }

    public static String getInvoiceDateFormat() {
        return "yyyy-MM-dd";
    }
}
