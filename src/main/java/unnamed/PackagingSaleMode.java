package unnamed;

/**
 * Whether packaging is turned over automatically on a sale, or the cashier is asked.
 */
public enum PackagingSaleMode {
    NO, YES, ASK
}
