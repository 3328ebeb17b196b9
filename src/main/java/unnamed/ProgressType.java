package unnamed;

/**
 * What a progress value counts.
 */
public enum ProgressType {
    PERCENT
}
