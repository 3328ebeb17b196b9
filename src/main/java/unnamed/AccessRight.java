package unnamed;

/**
 * A part of the store that the connected user may be granted.
 */
enum AccessRight {
    OPERATOR
}
