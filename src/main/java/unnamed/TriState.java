package unnamed;

/**
 * A setting that is off, on, or on with a warning.
 */
public enum TriState {
    NO, YES, WARNING
}
