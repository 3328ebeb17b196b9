package unnamed;

/**
 * Who a message on the self-checkout is for: the shop assistant or the client.
 */
public enum Audience {
    Assistant,
    Client
}
