package unnamed;

/**
 * The kind of a message shown on the self-checkout.
 */
public enum MessageType {
    Info,
    Warning,
    Error
}
