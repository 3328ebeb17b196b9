package unnamed;

/**
 * The self-checkout has no screens of its own to build.
 */
public class DefaultViewBuilder implements ViewBuilder {
}
