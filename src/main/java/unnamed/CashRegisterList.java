package unnamed;

import java.util.Collection;

/**
 * The cash registers with the state of their cashboxes.
 */
public class CashRegisterList extends RecordList {

    public CashRegisterList(Collection<? extends ProductRecord> records) {
        super(records);
    }
}
