package unnamed;

/**
 * Turns stored records into the objects callers read.
 */
final class RecordConverter {

    private RecordConverter() {
    }

    static InfoRecord convert(ProductRecord record) {
        return new InfoRecord(record);
    }
}
