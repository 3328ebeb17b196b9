package unnamed;

/**
 * Why a cashier's login failed.
 */
enum ParameterErrorCode {
    UNKNOWN_CASHIER,
    SHIFT_OPEN,
    OTHER_ERROR
}
