package unnamed;

import java.math.BigDecimal;
import java.util.LinkedHashMap;

/**
 * How much the stock of each product changes, by product id.
 */
public class ItemChanges extends LinkedHashMap<ConfigSection, BigDecimal> {
}
