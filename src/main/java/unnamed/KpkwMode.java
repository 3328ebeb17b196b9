package unnamed;

/**
 * When other cash documents (KP/KW) are made out automatically.
 */
public enum KpkwMode {
    NEVER, ONLY_INVOICE_DELIVER, ONLY_OWN_INVOICE, ALWAYS
}
