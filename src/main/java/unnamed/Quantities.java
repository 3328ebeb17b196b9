/*
 * Wraps BigDecimal values as CaptionSource quantities. ZERO is one shared instance and of makes a
 * new one on each call; a and a(...) only alias them.
 */
package unnamed;

import java.math.BigDecimal;

public class Quantities {

    public static final CaptionSource ZERO = new CaptionSource(BigDecimal.ZERO);

    public static final CaptionSource a = ZERO;

    public static CaptionSource of(BigDecimal value) {
        return new CaptionSource(value);
    }

    public static CaptionSource a(BigDecimal value) {
        return of(value);
    }
}
