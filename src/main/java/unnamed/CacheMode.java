package unnamed;

/**
 * How much of the store a service keeps in memory.
 */
public enum CacheMode {
    NONE,
    ALL
}
