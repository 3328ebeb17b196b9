package unnamed;

/**
 * An automatic panel's entries in the source's order, or by name with sub-panels first.
 */
enum SortMode {
    None, Name
}
