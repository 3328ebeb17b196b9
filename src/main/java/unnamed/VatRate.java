/*
 * Record holder for a VAT rate, built on RecordHolder with the name VatRateId.
 */
package unnamed;

/**
 * A VAT rate.
 */
public class VatRate extends RecordHolder {

    public VatRate(ProductRecord record) {
        super("VatRateId", record);
    }
}
