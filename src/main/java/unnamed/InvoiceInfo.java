package unnamed;

/**
 * An invoice's number and date as printed, in the host's formats; a correction's number is
 * marked as such.
 */
class InvoiceInfo {
    private final String number;
    private final String date;

    InvoiceInfo(ProductRecord record, boolean correction, String numberFormat, String dateFormat) {
        this.number = (correction ? "KOR " : "") + String.format(numberFormat, record.getString("Number"));
        this.date = ((ParsedDate) record.getValue("Date")).format(dateFormat);
    }

    String getNumber() {
        return number;
    }

    String getDate() {
        return date;
    }
}
