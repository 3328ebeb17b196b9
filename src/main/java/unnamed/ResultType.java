package unnamed;

/**
 * What a message shown on the self-checkout asks back: nothing, yes or no, or a text.
 */
public enum ResultType {
    None,
    Bool,
    String
}
