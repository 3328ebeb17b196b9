package unnamed;

/**
 * Whether a customer's tax number must be unique: not checked, checked, checked and blocking.
 */
public enum TinUniqueCheckMode {
    NO, YES, YES_BLOCK
}
