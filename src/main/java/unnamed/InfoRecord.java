package unnamed;

/**
 * The shop's or the company's data: name, address lines ("Line1", "Line2", ...), tax number.
 */
class InfoRecord extends ProductRecord {

    InfoRecord(ProductRecord record) {
        super(record.getFields());
    }
}
