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
        return value.setScale(decimals, RoundingMode.HALF_UP).toPlainString();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CaptionSource && ((CaptionSource) other).value.compareTo(value) == 0;
    }

    @Override
    public int hashCode() {
        return value.stripTrailingZeros().hashCode();
    }

    @Override
    public String toString() {
        return value.toPlainString();
    }

    /**
     * The amount as text in a DecimalFormat pattern, e.g. "0.00".
     */
    public String format(String pattern) {
        return new java.text.DecimalFormat(pattern).format(value);
    }
}
