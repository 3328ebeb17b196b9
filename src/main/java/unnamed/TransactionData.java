package unnamed;

import java.util.Collection;

/**
 * The transactions (documents) of a cash register on one day.
 */
public class TransactionData extends RecordList {

    public TransactionData(Collection<? extends ProductRecord> records) {
        super(records);
    }
}
