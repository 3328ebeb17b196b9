/*
 * Immutable BigDecimal wrapper for amounts and quantities: add and subtract return new instances,
 * and comparison and equality go by numeric value, so 1.0 equals 1.00. Formatting gives
 * fixed-decimal or pattern text. The second constructor also carries what a fiscal printer
 * reported for a receipt total; instances built with the first constructor leave those fields
 * false, zero and empty.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * An amount or a quantity.
 */
public class CaptionSource implements Comparable<CaptionSource> {

    private final BigDecimal value;

    public CaptionSource(BigDecimal value) {
        this.value = value;
    }

    public BigDecimal getValue() {
        return value;
    }

    public CaptionSource add(CaptionSource other) {
        return new CaptionSource(value.add(other.value));
    }

    public CaptionSource subtract(CaptionSource other) {
        return new CaptionSource(value.subtract(other.value));
    }

    @Override
    public int compareTo(CaptionSource other) {
        return value.compareTo(other.value);
    }

    public int b(CaptionSource other) {
        return compareTo(other);
    }

    /**
     * The amount as text with the given number of decimal places.
     */
    public String format(int decimals) {
        // HALF_UP rounding: 2.345 with 2 decimals gives "2.35", and toPlainString never gives
        // exponent notation.
        return value.setScale(decimals, RoundingMode.HALF_UP).toPlainString();
    }

    @Override
    public boolean equals(Object other) {
        // Uses compareTo, not BigDecimal.equals, so scale is ignored: 2.5 equals 2.50.
        return other instanceof CaptionSource && ((CaptionSource) other).value.compareTo(value) == 0;
    }

    @Override
    public int hashCode() {
        // Stripping trailing zeros makes 2.5 and 2.50 hash alike, which keeps hashCode consistent
        // with equals.
        return value.stripTrailingZeros().hashCode();
    }

    @Override
    public String toString() {
        return value.toPlainString();
    }

    public boolean isZero() {
        return value.signum() == 0;
    }

    // Where the amount is a receipt's total as a fiscal printer printed it: what the printout gave.
    private boolean applicable;
    private int receiptNumber;
    private int reportNumber;
    private boolean successful;
    private String uniqueNumber = "";

    public CaptionSource(BigDecimal value, boolean applicable, int receiptNumber, int reportNumber, boolean successful,
            String uniqueNumber) {
        this(value);
        this.applicable = applicable;
        this.receiptNumber = receiptNumber;
        this.reportNumber = reportNumber;
        this.successful = successful;
        this.uniqueNumber = uniqueNumber;
    }

    public boolean isApplicable() {
        return applicable;
    }

    public int getReceiptNumber() {
        return receiptNumber;
    }

    public int getReportNumber() {
        return reportNumber;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public String getUniqueNumber() {
        return uniqueNumber;
    }

    /**
     * The amount as text in a DecimalFormat pattern, e.g. "0.00".
     */
    public String format(String pattern) {
        // DecimalFormat takes its symbols from the default locale, so the pattern "0.00" may print
        // a comma as the decimal separator.
        return new java.text.DecimalFormat(pattern).format(value);
    }
}
