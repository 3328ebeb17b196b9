package unnamed;

/**
 * The kind of the entries of a RecordArray.
 */
enum RecordType {
    STRUCT
}
