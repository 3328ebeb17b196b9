/*
 * Stand-in for the host's external receipt printers: the driver logs what it is asked to print.
 */
package unnamed;

import java.util.logging.Level;

class PrinterManager {
    private static final PrinterManager INSTANCE = new PrinterManager();
    private final Driver driver = new Driver();

    static PrinterManager getInstance() {
        return INSTANCE;
    }

    Driver getDriver() {
        return driver;
    }

    static class Driver {

        void print(String printData, int firmId, int documentId) throws InvalidProductException {
            AppContext.logger().log(Level.INFO, "Wydruk dokumentu " + documentId + " firmy " + firmId + ":\n" + printData);
        }
    }
}
