package unnamed;

/**
 * A barcode format: the codes that start with its Prefix and, when Length is set, have that
 * many characters.
 */
public class BarcodeFormat extends RecordHolder {

    public BarcodeFormat(ProductRecord record) {
        this("BarcodeFormatId", record);
    }

    protected BarcodeFormat(String keyField, ProductRecord record) {
        super(keyField, record);
    }

    public boolean matches(String code) {
        String prefix = getRecord().getString("Prefix");
        int length = getRecord().getInt("Length");
        return code.startsWith(prefix == null ? "" : prefix) && (length <= 0 || code.length() == length);
    }
}
