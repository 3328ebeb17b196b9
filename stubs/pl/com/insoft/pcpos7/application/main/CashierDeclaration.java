/*
 * Stand-in for the host's cashier declaration at a shift's close: the amounts the cashier counted
 * per currency, and how the shift is cleared.
 */
package pl.com.insoft.pcpos7.application.main;

import unnamed.CurrencyDeclaration;

public class CashierDeclaration {

    private final ShiftClearingType clearingType;
    private final CurrencyDeclaration[] currencyDeclarations;

    public CashierDeclaration(ShiftClearingType clearingType, CurrencyDeclaration... currencyDeclarations) {
        this.clearingType = clearingType;
        this.currencyDeclarations = currencyDeclarations;
    }

    public ShiftClearingType getClearingType() {
        return clearingType;
    }

    public CurrencyDeclaration[] getCurrencyDeclarations() {
        return currencyDeclarations;
    }
}
