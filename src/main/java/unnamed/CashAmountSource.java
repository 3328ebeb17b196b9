package unnamed;

/**
 * Where the cash amount of a closed shift comes from: the system's totals or the shift close.
 */
public enum CashAmountSource {
    AmountFromSystem,
    AmountFromShiftClose
}
