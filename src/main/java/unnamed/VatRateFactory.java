package unnamed;

/**
 * Builds VAT rates from their records; no record gives no rate.
 */
public class VatRateFactory {

    public static VatRate create(ProductRecord record) {
        return record == null ? null : new VatRate(record);
    }
}
