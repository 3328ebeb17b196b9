package unnamed;

/**
 * Whether the store keeps stock: YES, only for information (INFO), or NO.
 */
public enum StockState {
    YES,
    INFO,
    NO
}
