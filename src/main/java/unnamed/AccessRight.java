package unnamed;

/**
 * What the store's user may work with.
 */
public enum AccessRight {
    PRODUCT,
    STOCK,
    OPERATOR,
    PAYMENT_FORM
}
