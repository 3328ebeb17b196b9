/*
 * Stand-in for the host's configuration: the settings of it that this project reads.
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
}
