package unnamed;

/**
 * The status of a receipt, stored by its code in the receipt's "Status" field.
 */
class ReceiptStatus {
    private final String code;

    ReceiptStatus(String code) {
        this.code = code;
    }

    String getCode() {
        return code;
    }
}
