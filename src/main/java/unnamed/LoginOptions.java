package unnamed;

/**
 * Where a cashier logs in: the point of sale the shift is opened at.
 */
class LoginOptions {

    private final ConfigSection pointId;

    LoginOptions(ConfigSection pointId) {
        this.pointId = pointId;
    }

    ConfigSection getPointId() {
        return pointId;
    }
}
