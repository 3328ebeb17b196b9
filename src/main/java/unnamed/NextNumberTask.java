/*
 * Runs owner.nextNumber for a document type and date as a StoreTask and stores the number in
 * result, which reads 0 until work completes.
 */
package unnamed;

/**
 * Takes the next number of a document type.
 */
class NextNumberTask extends StoreTask<LocalStore> {
    final int type;
    final ParsedDate date;
    int result = 0;

    NextNumberTask(LocalStore owner, int type, ParsedDate date, ProductListener latch) {
        super(owner, latch);
        this.type = type;
        this.date = date;
    }

    @Override
    void work() throws DatabaseException {
        result = owner.nextNumber(type, date);
    }
}
