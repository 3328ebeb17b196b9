package unnamed;

import java.util.Collection;

/**
 * A cashier's closed shifts, each with the count and amount of its documents.
 */
public class ClosingRecords extends RecordList {

    public ClosingRecords(Collection<? extends ProductRecord> records) {
        super(records);
    }
}
