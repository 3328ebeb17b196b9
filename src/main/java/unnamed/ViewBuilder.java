package unnamed;

/**
 * Builds the views of the host's screens.
 */
public interface ViewBuilder {
}
