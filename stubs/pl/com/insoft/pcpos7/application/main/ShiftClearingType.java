/*
 * Stand-in for the host's ways of clearing a shift automatically: none, or with null, real or
 * the cashier's values.
 */
package pl.com.insoft.pcpos7.application.main;

public enum ShiftClearingType {
    N,
    WITH_NULL_VALUES,
    WITH_REAL_VALUES,
    WITH_CASHIER_VALUES
}
