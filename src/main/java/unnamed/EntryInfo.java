package unnamed;

/**
 * An entry that a panel source gives an automatic panel: an item (its target is what the panels
 * report when it is chosen) with its prices, or a sub-panel (its target is a PanelRef or the alias
 * of a configured panel).
 */
class EntryInfo {

    private final EntryType type;
    private final String name;
    private final Object target;
    private final String barcode;
    private final String unit;
    private final String shortName;
    private final CaptionSource amount;
    private final CaptionSource[] prices;

    EntryInfo(EntryType type, String name, Object target, String barcode, String unit,
            String shortName, CaptionSource amount, CaptionSource... prices) {
        this.type = type;
        this.name = name;
        this.target = target;
        this.barcode = barcode;
        this.unit = unit;
        this.shortName = shortName;
        this.amount = amount;
        this.prices = prices;
    }

    EntryType getType() {
        return type;
    }

    String getName() {
        return name;
    }

    Object getTarget() {
        return target;
    }

    String getBarcode() {
        return barcode;
    }

    String getUnit() {
        return unit;
    }

    String getShortName() {
        return shortName;
    }

    CaptionSource getAmount() {
        return amount;
    }

    /** The prices given, the base price first; one not given is zero. */
    private CaptionSource price(int i) {
        return i < prices.length ? prices[i] : Quantities.ZERO;
    }

    CaptionSource getPrice() {
        return price(0);
    }

    CaptionSource getPrice1() {
        return price(1);
    }

    CaptionSource getPrice2() {
        return price(2);
    }

    CaptionSource getPrice3() {
        return price(3);
    }

    CaptionSource getPrice4() {
        return price(4);
    }
}
