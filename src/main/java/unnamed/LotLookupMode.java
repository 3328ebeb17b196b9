package unnamed;

/**
 * How a product is found by its lot number: not at all, at once, or picked from a table.
 */
public enum LotLookupMode {
    NO, AUTO, SELECT_FROM_TABLE
}
