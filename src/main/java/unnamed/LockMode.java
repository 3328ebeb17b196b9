package unnamed;

/**
 * Whether locking a product's quantity records a stock movement.
 */
public enum LockMode {
    YES,
    NO
}
