package unnamed;

/**
 * Records nested in a record's field, all of one kind.
 */
class RecordArray extends RecordList {

    final RecordType type;

    RecordArray(RecordType type) {
        this.type = type;
    }
}
