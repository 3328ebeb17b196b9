package unnamed;

/**
 * An operation that needs an authorisation: a constant of the host's ControlledOperations or
 * AdditionalControlledOperations.
 */
public interface ControlledOperation {

    String getName();

    default boolean matches(ControlledOperation other) {
        return this == other;
    }
}
