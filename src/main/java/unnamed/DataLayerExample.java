/*
 * Runs the data layer end to end from main. It opens the local database, saves records and reads
 * them back, then queries one register through a gateway created on its own. The finally block
 * closes the database even when a step throws.
 */
package unnamed;

import java.util.List;

/**
 * The data layer's short example: builds it as the program does, saves and reads back a unit of
 * measure, a customer and a document, reads a product and its price, reads a register's shift,
 * payment totals and cash registers over the premium connection, and closes both.
 */
public class DataLayerExample {

    public static void main(String[] args) throws Exception {
        // Every cache is on and the database is "example" for firm 1. initialize has to run before
        // any save or read below.
        MiniMarketDatabase data = MiniMarketDatabase.create(ParsedDate::now, AppContext.getLogger(), CacheMode.ALL,
                false, false, "", ParsedDate.now(), new DatabaseConfiguration("example", 1));
        data.initialize();
        try {
            UnitOfMeasure unit = new UnitOfMeasure(new RecordValues().put("Name", "opak"));
            data.saveUnit(unit);
            // The id printed here is the one saveUnit assigned, so reading it back shows the
            // stored name.
            System.out.println("Unit " + unit.getId() + ": " + data.getUnit(unit.getId()).getRecord().getString("Name"));

            Customer customer = new Customer(new RecordValues().put("Name", "Ewa Zielinska").put("CardNumber", "1000000003"));
            data.saveCustomer(customer);
            System.out.println("Card 1000000003 belongs to "
                    + data.getCustomerById(data.getCustomerCard("1000000003").getCustomerId()).getRecord().getString("Name"));

            // The number is fetched before the save and stored in the document's Number field.
            int number = data.getNextNumber(1, ParsedDate.now());
            ProductRecord document = data.saveDocumentLocal(new RecordValues().put("Type", 1).put("Number", number)
                    .put("CustomerId", customer.getId()).put("Date", ParsedDate.now()));
            data.setDocumentNote(document.getSection("DocumentId"), "example");
            // Reading the document again after setDocumentNote shows the note as the store now
            // holds it.
            ProductRecord read = data.getDocument(document.getSection("DocumentId"));
            System.out.println("Document " + read.getString("DocumentId") + " number " + read.getString("Number")
                    + ", note " + read.getString("Note"));

            // The first id that findIds returns is used, so an empty result throws
            // ArrayIndexOutOfBoundsException.
            ProductRecord product = data.getProduct(data.findIds("chleb")[0]);
            System.out.println("Product " + product.getString("Name") + " costs "
                    + data.getPrices().getPrice(product.getSection("ProductId")).format(2));

            PosDataProvider gateway = PosDataGateway.create("kasa");
            ConfigSection register = new ConfigSection(1);
            System.out.println("Shift: " + gateway.getShiftStatus(register));
            RecordCursor totals = gateway.getTotals(null, null, List.of(register));
            while (totals.moveNext()) {
                System.out.println("Payment form total: " + totals.current());
            }
            for (CashRegister cashRegister : gateway.getDbAccess().getCashRegisters(true)) {
                System.out.println("Cash register: " + cashRegister.getRecord());
            }
            // The gateway is closed inside the try, so a failure above skips this, while the
            // database is still closed in finally.
            gateway.close();
        } finally {
            data.close();
        }
    }
}
