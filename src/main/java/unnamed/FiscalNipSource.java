package unnamed;

/**
 * Where the tax number printed on a fiscal receipt comes from.
 */
public enum FiscalNipSource {
    NO, CUSTOMER_CARD, CUSTOMER, CUSTOMER_CARD_OR_CUSTOMER
}
