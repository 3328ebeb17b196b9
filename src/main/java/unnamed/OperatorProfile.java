package unnamed;

/**
 * The profile of rights an operator works with.
 */
class OperatorProfile {

    private final ProductRecord profile;

    OperatorProfile(ProductRecord profile) {
        this.profile = profile;
    }

    ConfigSection getId() {
        return profile.getSection("ProfileId");
    }

    String getName() {
        return profile.getString("Name");
    }
}
