package unnamed;

/**
 * An external printer and what it is to print for a receipt; null print data prints nothing.
 */
class ExtPrinter {
    private final int number;
    private final String printData;

    ExtPrinter(int number, String printData) {
        this.number = number;
        this.printData = printData;
    }

    int getNumber() {
        return number;
    }

    String getPrintData() {
        return printData;
    }
}
