package unnamed;

/**
 * How an automatic panel places its buttons: in rows or in columns.
 */
enum EntryOrder {
    LeftToRight, UpToDown
}
