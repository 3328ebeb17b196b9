/*
 * Reads from the owner's database every product record linked to one serial string, as an array in
 * a, which is null until execute returns.
 */
package unnamed;

/**
 * Reads the products of a serial number.
 */
class ReadProductsBySerialTask extends ProductLookupTask {
    final String serial;
    ProductRecord[] a = null;

    ReadProductsBySerialTask(ThreadedProductService owner, String serial, ProductListener latch) {
        super(owner, latch);
        this.serial = serial;
    }

    @Override
    void execute() throws Exception {
        a = owner.database.readProductsBySerial(serial);
    }
}
