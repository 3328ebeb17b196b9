package unnamed;

/**
 * A bill put aside to be finished later, with its items ("Items").
 */
class FrozenBill {
    private final ProductRecord record;

    FrozenBill(ProductRecord record) {
        this.record = record;
    }

    ProductRecord toRecord() {
        return record;
    }
}
