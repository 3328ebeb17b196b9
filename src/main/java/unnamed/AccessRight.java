package unnamed;

/**
 * What the store lets the signed-in operator manage.
 */
enum AccessRight {
    PAYMENT_FORM
}
